package com.pririrel.sdk.code;

/**
 * 订单错误码，定义了订单相关的错误码
 */
public class OrderCodes extends BaseCodes {

    /**
     * 订单查询失败
     */
    public static final int CODE_ORDER_QUERY = 301;

    /**
     * 订单创建失败
     */
    public static final int CODE_ORDER_CREATE = 302;
}
