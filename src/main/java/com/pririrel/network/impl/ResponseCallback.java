package com.pririrel.network.impl;

import com.pririrel.network.retrofit2.Call;
import com.pririrel.network.retrofit2.Response;

/**
 * Both methods run on the main looper. response is null when the request failed before any
 * response arrived.
 */
public interface ResponseCallback<T> {


    /**
     * 成功回调
     *
     * @param call     call
     * @param response response
     */
    void onSuccess(Call<T> call, Response<T> response);

    /**
     * 失败回调
     *
     * @param call     call
     * @param response response
     * @param t        t
     */
    void onFailure(Call<T> call, Response<T> response, Throwable t);
}
