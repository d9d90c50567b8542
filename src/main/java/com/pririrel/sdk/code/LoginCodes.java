package com.pririrel.sdk.code;

/**
 * 登录错误码，定义了登录相关的错误码
 */
public class LoginCodes extends BaseCodes {

    /**
     * 登录模块错误
     */
    public static final int CODE_LOGIN = 101;

}
