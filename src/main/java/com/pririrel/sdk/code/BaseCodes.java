package com.pririrel.sdk.code;

/**
 * 错误码基类
 */
public class BaseCodes {

    /**
     * 默认值
     */
    public static final int CODE_NONE = 0;

    /**
     * 基础default错误
     */
    public static final int CODE_DEFAULT = 1;

    /**
     * 基础错误开始码
     */
    public static final int CODE_BASE_ERROR = 1000;

}
