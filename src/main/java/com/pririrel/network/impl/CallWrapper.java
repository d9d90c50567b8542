/*
 * Holds one call plus retry settings set through chained setters, and turns them into a
 * RetryCallback only when enqueue runs. The settings must therefore be made before enqueue;
 * changing them later does not affect a call already sent. Status queries and cancel pass straight
 * through to the wrapped call, while retries and token resends in RetryCallback run on clones of
 * it.
 */
package com.pririrel.network.impl;

import com.pririrel.network.okhttp3.Request;
import com.pririrel.network.retrofit2.Call;
import com.pririrel.network.retrofit2.Response;

import java.io.IOException;

public class CallWrapper<T> {

    private static final String TAG = "BFR_NET";
    private final Call<T> call;
    /**
     * This holds the maximum number of retries and is passed to RetryBuilder.setMaxRetries; 0
     * means a failure is reported at once.
     */
    private int retryCount = 0;
    /**
     * When this is left null, RetryCallback uses a zero delay from the first retry it schedules.
     */
    private RetryCallback.DelayProvider delayProvider;
    private RetryCallback.RetryPolicy<T> retryPolicy;

    public CallWrapper(Call<T> call) {
        this.call = call;
    }

    public CallWrapper<T> maxRetries(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * delay失败后重试延迟时间
     *
     * @param delay 延迟毫秒数
     * @return this
     */
    public CallWrapper<T> setRetryDelay(final long delay) {
        // The same delay applies to every retry. This replaces any provider set earlier, and a
        // later delayProvider replaces this one.
        delayProvider = new RetryCallback.DelayProvider() {
            @Override
            public long delayFor(int retryCount) {
                return delay;
            }
        };
        return this;
    }

    public CallWrapper<T> delayProvider(RetryCallback.DelayProvider delayProvider) {
        this.delayProvider = delayProvider;
        return this;
    }

    public CallWrapper<T> retryPolicy(RetryCallback.RetryPolicy<T> retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /**
     * 开始同步
     *
     * @return Response
     * @throws IOException IOException
     */
    private Response<T> execute() throws IOException {
        return call.execute();
    }

    /**
     * 开始异步
     *
     * @param callback 回调
     */
    public void enqueue(ResponseCallback<T> callback) {
        // A new RetryCallback is built on each enqueue from the current fields. A null retryPolicy
        // means every failure is retried until the limit is used up.
        call.enqueue(new RetryCallback.RetryBuilder<T>().setCallback(callback)
                .setMaxRetries(retryCount).setDelayProvider(delayProvider).setRetryPolicy(retryPolicy).build());
    }

    public boolean isExecuted() {
        return call.isExecuted();
    }

    public void cancel() {
        call.cancel();
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }

    /**
     * Returns a copy of the wrapped call, not a CallWrapper, so the retry settings do not carry
     * over; clone() gives the same result.
     */
    public Call<T> cloneCall() {
        return call.clone();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneCall();
    }

    public Request request() {
        return call.request();
    }
}
