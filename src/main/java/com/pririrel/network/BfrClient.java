/*
 * Calls the backend for initialisation, property updates, task exchanges, exchange lists and token
 * refresh, each through the ApiService with its own retry count. Local balances live in AdsConfig
 * extras and are changed before or after the server call so that each update carries the value it
 * started from. Property updates are posted in order to the "propertyUpdate" handler thread, pass
 * through updateGate, and carry lastDataVer. That static version number is refreshed by init and
 * by every update response.
 */
package com.pririrel.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ads.manager.AdsConfig;
import com.ads.manager.SdkBootstrap;
import com.pririrel.network.gson.Gson;
import com.pririrel.network.impl.ApiService;
import com.pririrel.network.impl.ResponseCallback;
import com.pririrel.network.impl.RetryCallback;
import com.pririrel.network.impl.ServiceFactory;
import com.pririrel.network.models.BFRBean;
import com.pririrel.network.models.BFRInitData;
import com.pririrel.network.models.BFRInitParams;
import com.pririrel.network.models.BFRPropertyUpdateData;
import com.pririrel.network.models.BFRPropertyUpdateParams;
import com.pririrel.network.models.BFRTaskExchangeData;
import com.pririrel.network.models.BFRTaskExchangeListData;
import com.pririrel.network.models.BFRTaskExchangeListParams;
import com.pririrel.network.models.BFRTaskExchangeParams;
import com.pririrel.network.okhttp3.MediaType;
import com.pririrel.network.okhttp3.Request;
import com.pririrel.network.okhttp3.RequestBody;
import com.pririrel.network.okio.Buffer;
import com.pririrel.network.retrofit2.Call;
import com.pririrel.network.retrofit2.Response;
import com.pririrel.sdk.EventLogger;
import com.pririrel.utils.Logger;
import com.pririrel.utils.WaitGate;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BfrClient {

    /**
     * The nested holder defers creating the instance, and with it starting the update thread and
     * building the ApiService, until the first getInstance call.
     */
    static class SingletonHolder {
        public static BfrClient INSTANCE = new BfrClient();
    }

    public static BfrClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Version stamp sent with every property update; it stays 0 until init or an update response
     * supplies a value, and only those responses change it.
     */
    private static long lastDataVer = 0;
    private WaitGate updateGate = new WaitGate();
    /**
     * Started in the constructor. The Handler on its looper is created on the first updateProperty
     * call, so all update requests are dispatched from this one thread in post order.
     */
    private HandlerThread updateThread = new HandlerThread("propertyUpdate");
    private Handler updateHandler;

    private ApiService api;

    private BfrClient() {
        updateThread.start();
        api = ServiceFactory.getInstance().createService(ApiService.class);
    }

    /**
     * Allows up to 10 retries with a delay of retryCount × 2000 ms, e.g. 6000 ms before the third
     * retry. Non-null data sets lastDataVer before the callback runs, so updates queued afterwards
     * send that version. The success path reads response.body() without a null check.
     */
    public void init(BFRInitParams params, ResultCallback<BFRInitData> callback) {
        api.androidInit(params).maxRetries(10)
                .delayProvider(new RetryCallback.DelayProvider() {
                    @Override
                    public long delayFor(int retryCount) {
                        return retryCount * 2000;
                    }
                })
                .enqueue(new ResponseCallback<BFRBean<BFRInitData>>() {
                    @Override
                    public void onSuccess(Call<BFRBean<BFRInitData>> call, Response<BFRBean<BFRInitData>> response) {
                        BFRInitData data = response.body().data;
                        if (data != null) {
                            lastDataVer = data.dataVer();
                        }
                        if (callback != null) {
                            callback.onResult(null, response.body().data);
                        }
                    }

                    @Override
                    public void onFailure(Call<BFRBean<BFRInitData>> call, Response<BFRBean<BFRInitData>> response, Throwable error) {
                        if (callback != null) {
                            callback.onResult(new Throwable(error), null);
                        }
                    }
                });
    }

    /**
     * Returns without calling the callback when the SDK is not initialized or there are no extras.
     */
    public void updateProperty(BFRPropertyUpdateParams params, boolean isCanRetry, ResultCallback<BFRPropertyUpdateData> callback) {
        if (!SdkBootstrap.initialized) {
            return;
        }
        if (updateHandler == null) {
            updateHandler = new Handler(updateThread.getLooper());
        }
        // 1. set extras
        Map<String, Object> extras = AdsConfig.getExtras();
        if (extras == null) {
            return;
        }
        // Example with extras holding 100 and propertyValue 20: isCanRetry true sends currentValue
        // 100 and stores 120 locally. False is used by callers that already raised the local
        // value, so with extras at 120 it sends 120 - 20 = 100. A missing or non-Long entry leaves
        // currentValue as the caller set it and extras untouched.
        Object currentAmountObj = extras.get(params.propertyKey);
        if (currentAmountObj instanceof Long) {
            Long currentAmount = (Long) currentAmountObj;
            // current value
            params.currentValue = currentAmount;
            // new value
            if (isCanRetry) {
                extras.put(params.propertyKey, params.propertyValue + currentAmount);
            } else {
                params.currentValue -= params.propertyValue;
            }
        }

        // 2. refresh events
        updateHandler.sendMessage(Message.obtain());

        updateHandler.post(new Runnable() {
            @Override
            public void run() {
                // The gate is acquired before the request and released in both onSuccess and
                // onFailure; on interrupt it is released at once and the request still goes out.
                try {
                    updateGate.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    updateGate.release();
                }
                // Read when the runnable runs, not when it is posted, so an update queued behind
                // another picks up the version saved from that earlier response.
                params.dataVer = lastDataVer;
                api.updateProperty(params)
                        .maxRetries(1)
                        .retryPolicy(new RetryCallback.RetryPolicy<BFRBean<BFRPropertyUpdateData>>() {
                            @Override
                            public boolean shouldRetry(int retriedCount, Response<BFRBean<BFRPropertyUpdateData>> response, Throwable error) {
                                // With the server's dataVer the update is queued again, and this
                                // request, which still carries the old one, is not sent again.
                                if (saveDataVer(response) && params.isFirstRetry) {
                                    updateProperty(params, false, callback);
                                    params.isFirstRetry = false;
                                    return false;
                                }
                                return true;
                            }
                        })
                        .enqueue(new ResponseCallback<BFRBean<BFRPropertyUpdateData>>() {
                            @Override
                            public void onSuccess(Call<BFRBean<BFRPropertyUpdateData>> call, Response<BFRBean<BFRPropertyUpdateData>> response) {
                                // Both outcomes store any version the server returned before
                                // releasing the gate, so the next queued update sends it.
                                saveDataVer(response);
                                updateGate.release();
                                logPropertyUpdate(call,response,null);
                                if (callback != null) {
                                    callback.onResult(null, response.body().data);
                                }
                            }

                            @Override
                            public void onFailure(Call<BFRBean<BFRPropertyUpdateData>> call, Response<BFRBean<BFRPropertyUpdateData>> response, Throwable error) {
                                saveDataVer(response);
                                updateGate.release();
                                logPropertyUpdate(call, response, error);
                                if (callback != null) {
                                    callback.onResult(new Throwable(error), null);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Sends the request headers and body, the response headers and body as JSON, and the error
     * message as one event. Only a config value of exactly "false" turns it off, so a missing
     * value still logs; absent parts become empty strings.
     */
    private void logPropertyUpdate(Call<BFRBean<BFRPropertyUpdateData>> call, Response<BFRBean<BFRPropertyUpdateData>> response, Throwable error) {
        String updateLog = AdsConfig.getConfigValue("updateLog");
        if("false".equals(updateLog)){
            return;
        }
        Request request = call.request();
        String requestBody = requestBodyToString(request);
        String responseBody = response != null && response.body() != null ? new Gson().toJson(response.body()) : "";
        String errorMsg = error==null?"":error.getMessage();
        EventLogger.logEvent("updatePropertyResp", new HashMap<String, Object>() {
            {
                put("requestHeader", request == null ? "" : request.headers());
                put("requestBody", requestBody == null ? "" : requestBody);
                put("responseHeader", response == null ? "" : response.headers());
                put("responseBody", responseBody);
                put("errorMsg", errorMsg);
            }
        });
    }


    /**
     * Serialises the body into an okio buffer and decodes it with the content type's charset,
     * UTF-8 by default. It returns null when there is no body, which the caller turns into "", and
     * "" if writing or decoding throws.
     */
    private String requestBodyToString(Request request) {
        try {
            Charset charset = Charset.forName("UTF-8");
            RequestBody requestBody = request.body();
            String body = null;
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                MediaType type = requestBody.contentType();
                if (type != null) {
                    charset = type.charset(charset);
                }
                body = buffer.readString(charset);
            }
            return body;
        } catch (Exception e) {
            return "";
        }
    }

    //返回能否继续重试
    private boolean saveDataVer(Response<BFRBean<BFRPropertyUpdateData>> response) {
        // Only a dataVer other than 0 and -1 counts: it replaces lastDataVer, is mirrored into
        // extras under "dataVer", and yields true. A missing response, body or data yields false
        // and changes nothing.
        if (response != null) {
            BFRBean<BFRPropertyUpdateData> body = response.body();
            if (body != null) {
                BFRPropertyUpdateData  data = body.data;
                if (data != null && data.dataVer != 0) {
                    if (data.dataVer != -1) {
                        //成功
                        lastDataVer = data.dataVer;
                        AdsConfig.getExtras().put("dataVer", lastDataVer);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sends the locally tracked reward balance with the request when it is a Long, with at most
     * one retry. On success the local state is updated before the callback sees the data.
     */
    public void exchangeTask(BFRTaskExchangeParams params,
                             ResultCallback<Object> callback) {
        Object rewardAmountObj = AdsConfig.getExtras().get("rewardAmount");
        if (rewardAmountObj instanceof Long) {
            params.rewardAmount = (Long) rewardAmountObj;
        }
        api.exchangeTask(params)
                .maxRetries(1)
                .enqueue(new ResponseCallback<BFRBean<BFRTaskExchangeData>>() {
                    @Override
                    public void onSuccess(Call<BFRBean<BFRTaskExchangeData>> call, Response<BFRBean<BFRTaskExchangeData>> response) {
                        applyTaskExchange(response.body().data);
                        if (callback != null) {
                            callback.onResult(null, response.body().data);
                        }
                    }

                    @Override
                    public void onFailure(Call<BFRBean<BFRTaskExchangeData>> call, Response<BFRBean<BFRTaskExchangeData>> response, Throwable error) {
                        if (callback != null) {
                            callback.onResult(new Throwable(error), null);
                        }
                    }
                });
    }

    /**
     * Marks the first ad item whose taskId equals the exchanged one with the new exchangeStatus,
     * then deducts targetAmount from the local reward balance, e.g. 500 - 300 leaves 200. The
     * deduction happens even when no item matches or taskId is null; without an ad list or extras
     * nothing changes.
     */
    private void applyTaskExchange(BFRTaskExchangeData exchangeData) {
        if (exchangeData == null) {
            return;
        }
        List<Map<String, Object>> adList = AdsConfig.getAdList();
        Map<String, Object> extras = AdsConfig.getExtras();
        if (adList == null || extras == null) {
            return;
        }
        for (Map<String, Object> adItem : adList) {
            if (adItem == null || exchangeData.taskId == null) {
                continue;
            }
            if (exchangeData.taskId
                    .equals(adItem.get("taskId"))) {
                // set exchange status
                adItem.put("exchangeStatus", exchangeData.exchangeStatus);
                break;
            }
        }
        Object amountObj = extras.get("rewardAmount");
        if (amountObj instanceof Long) {
            long residue = (Long) amountObj - exchangeData.targetAmount;
            extras.put("rewardAmount", residue);
        }
    }

    /**
     * Passes the list from the body straight to the callback, with at most one retry.
     */
    public void queryTaskExchangeList(String taskId, ResultCallback<List<BFRTaskExchangeListData>> callback) {
        BFRTaskExchangeListParams params = new BFRTaskExchangeListParams();
        params.taskId = taskId;
        api.listTaskExchanges(params)
                .maxRetries(1).enqueue(new ResponseCallback<BFRBean<List<BFRTaskExchangeListData>>>() {
            @Override
            public void onSuccess(Call<BFRBean<List<BFRTaskExchangeListData>>> call, Response<BFRBean<List<BFRTaskExchangeListData>>> response) {
                if (callback != null) {
                    callback.onResult(null, response.body().data);
                }
            }

            @Override
            public void onFailure(Call<BFRBean<List<BFRTaskExchangeListData>>> call, Response<BFRBean<List<BFRTaskExchangeListData>>> response, Throwable error) {
                if (callback != null) {
                    callback.onResult(new Throwable(error), null);
                }
            }
        });
    }

    /**
     * Allows up to three retries; the whole envelope, not just its data, goes to the callback.
     */
    public void refreshToken(ResultCallback<BFRBean> callback) {
        api.refreshToken().maxRetries(3).enqueue(new ResponseCallback<BFRBean>() {
            @Override
            public void onSuccess(Call<BFRBean> call, Response<BFRBean> response) {
                if (callback != null) {
                    callback.onResult(null, response.body());
                }
            }

            @Override
            public void onFailure(Call<BFRBean> call, Response<BFRBean> response, Throwable error) {
                if (callback != null) {
                    callback.onResult(new Throwable(error), null);
                }
            }
        });
    }

    /**
     * Wraps updateProperty for "rewardAmount" and logs the outcome. When updateProperty returns
     * early (SDK not initialized or no extras) this callback is never called.
     */
    public void addRewardAmount(final String event, final int amount, final boolean isCanRetry, final ResultCallback callback) {
        BFRPropertyUpdateParams params = new BFRPropertyUpdateParams();
        params.event = event;
        params.propertyKey = "rewardAmount";
        params.propertyValue = amount;
        BfrClient.getInstance().updateProperty(params, isCanRetry, new ResultCallback<BFRPropertyUpdateData>() {
            @Override
            public void onResult(Throwable error, BFRPropertyUpdateData data) {
                if (error != null) {
                    Logger.error("update rewardAmount error", error);
                    if (callback != null) {
                        callback.onResult(error, null);
                    }
                } else {
                    Logger.info("update rewardAmount success");
                    if (callback != null) {
                        callback.onResult(null, data);
                    }
                }
            }
        });
    }

    /**
     * Raises the local reward balance by amount and the video count by 1 first. It then sends the
     * count update and, only if that succeeds, the amount update, both with isCanRetry false so
     * each sends the value before the raise. Example with balance 100, count 4 and amount 20:
     * extras become 120 and 5, then currentValue 4 and then 100 are sent. If the count update
     * fails, the amount update is never sent and the local values stay raised.
     */
    public void addRewardAdVideo(final String event, final int amount, final ResultCallback callback) {
        //更新RewardAdVideo
        Map<String, Object> extras = AdsConfig.getExtras();
        Object rewardAmountObj = extras.get("rewardAmount");
        Object rewardNumObj = extras.get("rewardAdVideoNum");
        if (rewardAmountObj instanceof Long) {
            long rewardAmount = (long) rewardAmountObj;
            extras.put("rewardAmount", rewardAmount + amount);
        }
        if (rewardNumObj instanceof Long) {
            long rewardNum = (long) rewardNumObj;
            extras.put("rewardAdVideoNum", rewardNum + 1);
        }
        BFRPropertyUpdateParams params = new BFRPropertyUpdateParams();
        params.event = event;
        params.propertyKey = "rewardAdVideoNum";
        params.propertyValue = 1;
        BfrClient.getInstance().updateProperty(params, false, new ResultCallback<BFRPropertyUpdateData>() {
            @Override
            public void onResult(Throwable error, BFRPropertyUpdateData data) {
                if (error != null) {
                    Logger.error("update rewardAdVideoNum error", error);
                    if (callback != null) {
                        callback.onResult(error, null);
                    }
                } else {
                    Logger.info("update rewardAdVideoNum success");
                    //更新RewardAmount
                    addRewardAmount(event, amount, false, callback);
                }
            }
        });
    }
}
