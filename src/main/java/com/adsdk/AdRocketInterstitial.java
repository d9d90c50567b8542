/*
 * Wraps a single RocketAdInterstitial built for one ad unit id. It passes load, readiness, show
 * and destroy calls through to it. It also turns the library's listener callbacks into
 * AdRocketInterstitialAdListener calls that carry only the ad unit id. Use it in this order:
 * construct, then setAdListener, then load. Each forwarded callback checks that the stored
 * listener is not null, and catches anything the receiver throws, so the ad library never sees
 * that exception.
 */
package com.adsdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.talriza.mobileads.RocketAdErrorCode;
import com.talriza.mobileads.RocketAdInterstitial;

public class AdRocketInterstitial {
    private String adUnitId;
    public static String logTag = "RocketInterstitial";

    /**
     * Each callback gets the ad unit id reported by the underlying interstitial view. A failure
     * also carries the numeric code and the text form of the library's RocketAdErrorCode.
     */
    public static interface AdRocketInterstitialAdListener {

        void onInterstitialLoaded (String AdUnitId);

        void onInterstitialFailed (String AdUnitId, int ErrorCode, String ErrorMsg);

        void onInterstitialShown (String AdUnitId);

        void onInterstitialClicked (String AdUnitId);

        void onInterstitialDismissed (String AdUnitId);
    }

    /**
     * The constructor assigns this, so it is non-null once the object exists. setAdListener relies
     * on that because it does not check for null.
     */
    private RocketAdInterstitial rocketInterstitial = null;
    /**
     * The callbacks read this field when an event arrives, not when they are registered. Setting
     * it to null silences forwarding without unregistering the adapter.
     */
    private AdRocketInterstitialAdListener adListener;
    
    public void attach(Activity activity) {
    }

    /**
     * Only creates the library interstitial; no ad request starts until load is called.
     */
    public AdRocketInterstitial(@NonNull Activity activity, @NonNull String adUnitId) {
        this.adUnitId = adUnitId;
        rocketInterstitial = new RocketAdInterstitial(activity, adUnitId);
    }

    public void load() {
        if(rocketInterstitial != null)
            rocketInterstitial.load();
    }

    /**
     * Registers a new adapter on every call, so the latest call wins.
     */
    public void setAdListener(AdRocketInterstitialAdListener listener) {
        adListener = listener;
        rocketInterstitial.setInterstitialAdListener(new RocketAdInterstitial.InterstitialAdListener() {

            @Override
            public void onInterstitialLoaded(RocketAdInterstitial superEraInterstitial) {
                try {
                    // The id comes from the interstitial object the library passes in, not from
                    // this wrapper's adUnitId field.
                    if (adListener != null)
                        adListener.onInterstitialLoaded(superEraInterstitial.mInterstitialView.getAdUnitId());
                } catch (Exception e) {

                }
            }

            @Override
            public void onInterstitialFailed(RocketAdInterstitial superEraInterstitial, RocketAdErrorCode ErrorCode) {
                try {
                    // The error code is split into getIntCode() for the number and toString() for
                    // the message.
                    if (adListener != null)
                        adListener.onInterstitialFailed(superEraInterstitial.mInterstitialView.getAdUnitId(), ErrorCode.getIntCode(), ErrorCode.toString());
                } catch (Exception e) {

                }
            }

            @Override
            public void onInterstitialShown(RocketAdInterstitial superEraInterstitial) {
                try {
                    if (adListener != null)
                        adListener.onInterstitialShown(superEraInterstitial.mInterstitialView.getAdUnitId());
                } catch (Exception e) {

                }
            }

            @Override
            public void onInterstitialClicked(RocketAdInterstitial superEraInterstitial) {
                try {
                    if (adListener != null)
                        adListener.onInterstitialClicked(superEraInterstitial.mInterstitialView.getAdUnitId());
                } catch (Exception e) {

                }
            }

            @Override
            public void onInterstitialDismissed(RocketAdInterstitial superEraInterstitial) {
                try {
                    if (adListener != null)
                        adListener.onInterstitialDismissed(superEraInterstitial.mInterstitialView.getAdUnitId());
                } catch (Exception e) {

                }
            }
        });
    }

    public void destroy() {
        if(rocketInterstitial != null)
            rocketInterstitial.destroy();
    }

    /**
     * useUpltv is checked first, so while it is set this returns false even if the underlying ad
     * has loaded.
     */
    public boolean isReady() {
        if(AdRocketSDK.useUpltv) {
            return false;
        }
        if(rocketInterstitial != null)
            return rocketInterstitial.isReady();
        return false;
    }

    /**
     * Returns false without touching the ad while useUpltv is set; otherwise it returns the
     * library's own result.
     */
    public boolean show() {
        if(AdRocketSDK.useUpltv) {
            return false;
        }
        if(rocketInterstitial != null)
            return rocketInterstitial.show();
        return false;
    }
}
