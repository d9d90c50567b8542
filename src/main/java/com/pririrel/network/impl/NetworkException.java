/*
 * Carries the code and message of a failed call as an unchecked exception: either the HTTP status
 * or the code from a BFRBean state.
 */
package com.pririrel.network.impl;

import java.util.Locale;

public class NetworkException extends RuntimeException {

    /**
     * 服务返回的错误码
     */
    private int code;
    /**
     * 服务返回的错误信息
     */
    private String msg;


    public NetworkException(int code, String msg) {
        this(code, msg, null);
    }

    public NetworkException(int code, String msg, Throwable cause) {
        // The formatted message shows a null msg as "null", but msg() still returns null.
        super(String.format(Locale.getDefault(), "NetWorkError ! code:%d  message:%s", code, msg == null ? "null" : msg), cause);
        this.code = code;
        this.msg = msg;
    }

    public int code() {
        return code;
    }

    public  String msg() {
        return msg;
    }
}
