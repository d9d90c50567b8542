/*
 * Runs a two-stage device check against the shield service and reports one outcome to a Callback.
 * init sends the package name, ids and a device fingerprint map. handleInitResponse then either
 * finishes with onSuccess or onError, or, for type "secondVerify", hands over to
 * pollSecondVerifyToken. That method waits on a background thread for a channel id before
 * requestSecondVerify sends the verify token and id. handleSecondVerifyResponse can loop back to
 * polling ("rt") or restart from init ("rl"), so one init call may issue several requests before
 * the callback fires.
 */
package com.ads.manager;

import android.content.Context;

import com.base.channel.ChannelUtils;
import com.base.util.StringUtils;
import com.pririrel.network.ResultCallback;
import com.pririrel.network.ShieldClient;
import com.pririrel.network.models.ShieldITData;
import com.pririrel.network.models.ShieldItParams;
import com.pririrel.network.models.ShieldSVData;
import com.pririrel.network.models.ShieldSVParams;
import com.pririrel.sdk.EventLogger;
import com.pririrel.utils.DeviceInfo;
import com.pririrel.utils.Logger;

public class ShieldManager {

  public static final String TAG = "ShieldManager";

  /**
   * A null callback makes the call a no-op: nothing is logged and no request is sent. Errors reach
   * onError through getMessage of the Throwable that ShieldClient wraps around the cause, which is
   * the cause's toString with its class name included.
   */
  public static void init(Context context, Callback callback) {
    Logger.debug("ShieldManagerinit start");
    if (callback == null) {
      return;
    }
    EventLogger.logEvent("shieldInitStart", null);
    ShieldItParams params = new ShieldItParams();
    params.cpId = AdsConfig.getCpId(context);
    params.gameId = AdsConfig.getGameId(context);
    params.deviceInfo = DeviceInfo.getFinger(context).toMap();
    params.pn = context.getPackageName();
    params.puid = ChannelUtils.getPuid(context);
    ShieldClient.getInstance().requestShieldIt(params, new ResultCallback<ShieldITData>() {
      @Override
      public void onResult(Throwable error, ShieldITData data) {
        Logger.debug("error==" + error);
        if (error != null) {
          callback.onError(error.getMessage());
        } else {
          handleInitResponse(context, data, callback);
        }
      }
    });
  }

  /**
   * A "secondVerify" type takes priority over any result value. Otherwise "ebp" maps to
   * onError(desc), "eg" to onSuccess(desc), and any other non-empty result to onError("server
   * return error"); an empty result calls neither callback method.
   */
  private static void handleInitResponse(Context context, ShieldITData itData,
      Callback callback) {
    if (itData == null) {
      EventLogger.logEventWithParam("shieldInitFinish", "msg", "dataNull");

      callback.onError("data null");
    } else {
      EventLogger.logEventWithParam("shieldInitFinish", "msg", itData.toString());
      if ("secondVerify".equals(itData.type)) {
        EventLogger.logEvent("shieldSecondVer", null);

        pollSecondVerifyToken(context, itData, callback);
      } else {
        if (!StringUtils.isEmpty(itData.result)) {
          //返回错误码
          switch (itData.result) {
            case "ebp":
              callback.onError(itData.desc);
              break;
            case "eg":
              callback.onSuccess(itData.desc);
              break;
            default:
              callback.onError("server return error");
          }
        }
      }
    }
  }

  /**
   * Reuses the token and id from the first-stage response and sends the current channel id, which
   * can still be empty when polling gave up. A response whose result is empty ends in onError
   * here, while a null body is passed on so that handleSecondVerifyResponse reports "data null".
   */
  private static void requestSecondVerify(Context context, ShieldITData itData,
      Callback callback) {

    Logger.debug("ShieldManagersecondVerify start");

    ShieldSVParams params = new ShieldSVParams();
    params.verifyToken = itData.verifyToken;
    params.appsFlyerInstall = AdsConfig.getChannelId();
    params.deviceInfo = DeviceInfo.getFinger(context).toMap();
    params.verifyId = itData.verifyId;

    params.pn = context.getPackageName();
    params.cpId = AdsConfig.getCpId(context);
    params.gameId = AdsConfig.getGameId(context);
    params.puid = ChannelUtils.getPuid(context);

    ShieldClient.getInstance().requestShieldSecondVerify(params, new ResultCallback<ShieldSVData>() {
      @Override
      public void onResult(Throwable error, ShieldSVData svData) {
        if (error != null) {
          callback.onError(error.getMessage());
          EventLogger.logEventWithParam("shieldSecondVerFailed", "errorMsg", error.getMessage());
        } else {
          if(svData != null && StringUtils.isEmpty(svData.result)){
            EventLogger.logEventWithParam("shieldSecondVerFailed", "errorMsg", "data empty");
            callback.onError("secondVerify result is empty");
            return;
          }
          handleSecondVerifyResponse(context,itData, svData, callback);
        }
      }
    });
  }

  /**
   * The caller has already turned empty results into an error. "rt" polls and verifies again with
   * the same first-stage data, "rl" starts over from init, and a result outside the four cases
   * leaves the callback uncalled.
   */
  private static void handleSecondVerifyResponse(Context context,ShieldITData itData, ShieldSVData svData,
      Callback callback) {
    EventLogger.logEventWithParam("shieldSecondVerFinish", "errorMsg",
        svData == null ? "null data" : svData.result);
    if (svData == null) {
      callback.onError("data null");
    } else {
      switch (svData.result) {
        case "rt":
          pollSecondVerifyToken(context, itData, callback);
          break;
        case "rl":
          init(context, callback);
          break;
        case "ebp":
          callback.onError(svData.desc);
          break;
        case "eg":
          callback.onSuccess(svData.desc);
          break;
      }
    }
  }

  public interface Callback {

    void onSuccess(String desc);

    void onError(String message);
  }

  /**
   * Runs off the caller's thread because it may sleep up to 10 times for 2 s each, about 20 s in
   * total, while AdsConfig has no channel id. After that the second-verify request is sent whether
   * or not a channel id appeared. An interrupt restarts the whole flow through init.
   */
  private static void pollSecondVerifyToken(Context context, ShieldITData itData,
      Callback callback) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        String channelId = AdsConfig.getChannelId();
        int count = 0;
        while (StringUtils.isEmpty(channelId) && count < 10) {
          count++;
          try {
            Thread.sleep(2 * 1000);
            //重新查询渠道
            channelId = AdsConfig.getChannelId();
          } catch (InterruptedException e) {
            e.printStackTrace();
            init(context, callback);
          }
        }
        requestSecondVerify(context, itData, callback);
      }
    }).start();
  }
}
