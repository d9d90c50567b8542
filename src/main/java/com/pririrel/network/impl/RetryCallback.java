/*
 * Receives the result of one call and chooses between success, a token refresh, a delayed retry
 * and failure, then reports the outcome to a ResponseCallback on the main thread. A response
 * counts as a success only when checkResponse finds a 2xx status, a BFRBean body and a zero or
 * missing state code. Every other response, like a transport error, goes to scheduleRetry. Retries
 * reuse this same instance on a clone of the call, so retryCount and maxRetries carry over between
 * attempts, while a token resend starts from a fresh copy made by RetryBuilder.
 */
package com.pririrel.network.impl;

import android.os.Handler;
import android.os.Looper;

import com.pririrel.network.BfrClient;
import com.pririrel.network.ResultCallback;
import com.pririrel.network.models.BFRBean;
import com.pririrel.network.retrofit2.Call;
import com.pririrel.network.retrofit2.Callback;
import com.pririrel.network.retrofit2.Response;
import com.pririrel.sdk.EventLogger;
import com.pririrel.utils.Logger;

import java.util.HashMap;

public class RetryCallback<T> implements Callback<T> {

    private static final String TAG = "BFR_NET";
    private static final DelayProvider ZERO_DELAY = new DelayProvider() {
        @Override
        public long delayFor(int retryCount) {
            return 0;
        }
    };
    private ResponseCallback<T> callback;
    private int retryCount;
    private int maxRetries;
    private DelayProvider delayProvider;

    /**
     * The final callbacks and the retry timers both run on the main looper, so callers get results
     * on the UI thread and retryCount is incremented there.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private RetryPolicy<T> retryPolicy;
    /** Set on the call sent again after a token refresh, so a second 498 is a failure. */
    private boolean tokenRefreshed;

    private RetryCallback() {
    }

    @Override
    public void onResponse(final Call<T> call, final Response<T> response) {
        // A first 498 status skips the response checks and the retry count: the token is refreshed,
        // then the call is sent again. A 498 to that call goes through the checks as a failure.
        if (response.code() == 498 && !tokenRefreshed) {
            retryWithRefreshToken(call);
            return;
        }
        try {
            // checkResponse throws for every case that is not a success, so the catch below is the
            // only failure path for responses that arrive.
            checkResponse(response);
        } catch (final Throwable t) {
            // 同步失败上传
            EventLogger.logEvent("networkError", new HashMap<String, Object>() {{
                put("url", call.request().url());
                put("clientTime", System.currentTimeMillis());
                put("msg", t.getMessage());
            }});
            Logger.error(TAG, "checkResponse error,url: " + call.request().url(), new Throwable(t));
            // The response is passed on so a RetryPolicy can inspect the status. When no retry is
            // scheduled, the callback gets the original Throwable, not the wrapped one.
            if (!scheduleRetry(call, response, new Throwable(t))) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(call, response, t);
                        }
                    }
                });
            }
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(call, response);
                }
            }
        });

    }

    @Override
    public void onFailure(final Call<T> call,final Throwable t) {

        EventLogger.logEvent("networkError", new HashMap<String, Object>() {{
            put("url", call.request().url());
            put("clientTime", System.currentTimeMillis());
            put("msg", t.getMessage());
        }});
        Logger.error(TAG, "network error ,url: " + call.request().url(), new Throwable(t));
        // Transport errors take the same retry path, with a null response given to any
        // RetryPolicy.
        if (!scheduleRetry(call, null, new Throwable(t))) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(call, null, t);
                    }
                }
            });
        }
    }

    private void retryWithRefreshToken(final Call<T> call) {
        // The refresh result and its error are ignored: the call is sent again once the refresh
        // reports back, whether or not it succeeded.
        BfrClient.getInstance().refreshToken(new ResultCallback<BFRBean>() {
            @Override
            public void onResult(Throwable throwable, BFRBean bean) {
                // The copy keeps the callback, delay, policy and the retries still left, but its
                // retryCount starts at 0. call.clone() is needed because a call that has already
                // run cannot be enqueued again.
                RetryCallback<T> resent = new RetryBuilder<T>(RetryCallback.this).build();
                resent.tokenRefreshed = true;
                call.clone().enqueue(resent);
            }
        });

    }


    private boolean scheduleRetry(final Call<T> call, Response<T> response, Throwable t) {

        // maxRetries counts the retries still allowed and is decremented when a retry is
        // scheduled, while retryCount rises only when the retry runs. With maxRetries 2, the first
        // failure waits delayFor(0), the second waits delayFor(1) and the third is reported as a
        // failure.
        if (maxRetries > 0) {
            // A policy refusal leaves maxRetries unchanged, and this failure is then reported to
            // the callback.
            if (retryPolicy != null && !retryPolicy.shouldRetry(retryCount, response, t))
                return false;
            if (delayProvider == null) {
                // The default is stored on the field, so later retries reuse it.
                delayProvider = ZERO_DELAY;
            }
            maxRetries--;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryCount++;
                    call.clone().enqueue(RetryCallback.this);
                }
            }, delayProvider.delayFor(retryCount));
            return true;
        } else {
            return false;
        }
    }

    private <E> void checkResponse(Response<E> response) {
        // isSuccessful covers HTTP 200–299, so a 498 that arrives after a token refresh fails at
        // this step.
        if (!response.isSuccessful())
            throw new NetworkException(response.code(), response.message());

        E body = response.body();

        if (body == null) {
            throw new NetworkException(response.code(), "Response empty");
        }

        if (!(body instanceof BFRBean)) {
            throw new NetworkException(response.code(), "Response cannot be formatted!");
        }

        BFRBean bfrBean = (BFRBean) body;

        // A missing state counts as success. Only a non-zero state code becomes an error, and it
        // carries the service's code and msg instead of the HTTP status.
        if (bfrBean.state != null && bfrBean.state.code != 0) {
            throw new NetworkException(bfrBean.state.code, bfrBean.state.msg);
        }
    }

    public interface DelayProvider {
        long delayFor(int retryCount);
    }

    public interface RetryPolicy<T> {
        boolean shouldRetry(int retryCount, Response<T> response, Throwable e);
    }

    public static class RetryBuilder<T> {
        private ResponseCallback<T> callback;
        private DelayProvider delayProvider;
        private RetryPolicy<T> retryPolicy;
        private int maxRetries;

        public RetryBuilder() {
        }

        /**
         * Copies every setting except retryCount and tokenRefreshed, so a callback built from this
         * copy counts retries from zero.
         */
        public RetryBuilder(RetryCallback<T> callback) {
            this.callback = callback.callback;
            this.delayProvider = callback.delayProvider;
            this.maxRetries = callback.maxRetries;
            this.retryPolicy = callback.retryPolicy;
        }

        public RetryBuilder<T> setCallback(ResponseCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public RetryBuilder<T> setMaxRetries(int retriesCount) {
            this.maxRetries = retriesCount;
            return this;
        }


        /**
         * delay失败后重试延迟时间
         *
         * @param delay 延迟毫秒数
         * @return this
         */
        public RetryBuilder<T> setRetryDelay(final long delay) {
            delayProvider = new DelayProvider() {
                @Override
                public long delayFor(int retryCount) {
                    return delay;
                }
            };
            return this;
        }

        public RetryBuilder<T> setDelayProvider(DelayProvider delayProvider) {
            this.delayProvider = delayProvider;
            return this;
        }

        public RetryBuilder<T> setRetryPolicy(RetryPolicy<T> retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        /**
         * tokenRefreshed is not set here; it stays false unless retryWithRefreshToken sets it.
         */
        public RetryCallback<T> build() {
            RetryCallback<T> result = new RetryCallback<>();
            result.callback = callback;
            result.delayProvider = delayProvider;
            result.maxRetries = maxRetries;
            result.retryPolicy = retryPolicy;
            return result;
        }
    }

}
