/*
 * Sends the two shield requests through a ShieldApi built by ServiceFactory and unwraps the data
 * from each BFRBean envelope for a ResultCallback. Both use a delay of retryCount × 2000 ms, e.g.
 * 10 s before the fifth retry. The first step allows up to 10 retries and the second-verify step
 * up to 5. Failures arrive as a new Throwable wrapping the original cause, with null data.
 */
package com.pririrel.network;

import com.pririrel.network.impl.ResponseCallback;
import com.pririrel.network.impl.RetryCallback;
import com.pririrel.network.impl.ServiceFactory;
import com.pririrel.network.impl.ShieldApi;
import com.pririrel.network.models.BFRBean;
import com.pririrel.network.models.ShieldITData;
import com.pririrel.network.models.ShieldItParams;
import com.pririrel.network.models.ShieldSVData;
import com.pririrel.network.models.ShieldSVParams;
import com.pririrel.network.retrofit2.Call;
import com.pririrel.network.retrofit2.Response;

public class ShieldClient {

  static class Holder {
    static final ShieldClient INSTANCE = new ShieldClient();
  }

  public static ShieldClient getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * Built when the holder first creates the singleton, so one service instance is shared by every
   * request.
   */
  ShieldApi api = ServiceFactory.getInstance().createService(ShieldApi.class);


  private ShieldClient() {
  }

  public void requestShieldIt(ShieldItParams params,
      ResultCallback<ShieldITData> callback) {
    api.shieldIt(params)
        .maxRetries(10)
        .delayProvider(new RetryCallback.DelayProvider() {
          @Override
          public long delayFor(int retryCount) {
            return retryCount * 2000;
          }
        })
        .enqueue(new ResponseCallback<BFRBean<ShieldITData>>() {
          // On success the body is read without a null check and only its data field is passed on;
          // null data is forwarded as-is, and ShieldManager turns it into "data null".
          @Override
          public void onSuccess(Call<BFRBean<ShieldITData>> call,
              Response<BFRBean<ShieldITData>> response) {
            if (callback != null) {
              callback.onResult(null, response.body().data);
            }
          }

          @Override
          public void onFailure(
              Call<BFRBean<ShieldITData>> call,
              Response<BFRBean<ShieldITData>> response,
              Throwable error) {
            if (callback != null) {
              callback.onResult(new Throwable(error), null);
            }
          }
        });

  }

  //二次验证
  public void requestShieldSecondVerify(
      ShieldSVParams params,
      ResultCallback<ShieldSVData> callback) {

    api.shieldSecondVerify(params)
        .maxRetries(5)
        .delayProvider(new RetryCallback.DelayProvider() {
          @Override
          public long delayFor(int retryCount) {
            return retryCount * 2000;
          }
        })
        .enqueue(new ResponseCallback<BFRBean<ShieldSVData>>() {
          @Override
          public void onSuccess(Call<BFRBean<ShieldSVData>> call,
              Response<BFRBean<ShieldSVData>> response) {
            if (callback != null) {
              callback.onResult(null, response.body().data);
            }
          }

          @Override
          public void onFailure(Call<BFRBean<ShieldSVData>> call,
              Response<BFRBean<ShieldSVData>> response, Throwable error) {
            if (callback != null) {
              callback.onResult(new Throwable(error), null);
            }
          }
        });

  }
}
