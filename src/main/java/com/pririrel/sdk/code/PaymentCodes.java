package com.pririrel.sdk.code;

/**
 * 支付错误码，定义了支付相关的错误码
 */
public class PaymentCodes extends BaseCodes {

    /**
     * 发起支付失败
     */
    public static final int CODE_PAY_REQUEST = 401;

    /**
     * 支付结果有误或支付取消
     */
    public static final int CODE_PAY_RESULT = 402;

    /**
     * 支付取消
     */
    public static final int CODE_PAY_CANCEL = 403;

}
