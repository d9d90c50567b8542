package com.pririrel.sdk.code;

/**
 * 账号错误码，用于定义账号相关的错误码
 */
public class AccountCodes extends BaseCodes {

    /**
     * 账号查询失败
     */
    public static final int CODE_ACCOUNT_QUERY = 201;

    /**
     * 账号绑定失败
     */
    public static final int CODE_ACCOUNT_BIND = 202;

    /**
     * 账号解绑失败
     */
    public static final int CODE_ACCOUNT_UNBIND = 203;

}
