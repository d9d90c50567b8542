package com.pririrel.sdk.code;

/**
 * 核心错误码，定义了核心基础错误码
 */
public class CoreCodes extends BaseCodes {

    /**
     * DBFrameWork核心错误
     */
    public static final int CODE_CORE = 1;
}
