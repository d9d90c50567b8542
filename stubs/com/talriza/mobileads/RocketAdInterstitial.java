// Stand-in for the ad SDK's interstitial: one ad unit of JDAdMasterManager's inventory, shown on the
// main thread with its listener's events; the statics serve the game's entries.
package com.talriza.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galvono.AdEventReporter;
import com.galvono.JDAdMasterManager;
import com.talriza.network.AdResponse;

public class RocketAdInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(RocketAdInterstitial interstitial);

        void onInterstitialFailed(RocketAdInterstitial interstitial, RocketAdErrorCode errorCode);

        void onInterstitialShown(RocketAdInterstitial interstitial);

        void onInterstitialClicked(RocketAdInterstitial interstitial);

        void onInterstitialDismissed(RocketAdInterstitial interstitial);
    }

    public static class InterstitialView {
        private final String adUnitId;

        InterstitialView(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public String getAdUnitId() {
            return adUnitId;
        }
    }

    private static final String TYPE = AdEventReporter.INTERSTITIAL_TYPE;
    private static volatile InterstitialAdListener gameListener;

    public InterstitialView mInterstitialView;
    private final String entry;
    private final boolean forGame;
    private volatile InterstitialAdListener listener;

    /**
     * An interstitial of its own ad unit, which is also its entry.
     */
    public RocketAdInterstitial(Activity activity, String adUnitId) {
        this(adUnitId, adUnitId, false);
    }

    // forGame: events go to the game listener instead of this instance's listener.
    RocketAdInterstitial(String entry, String adUnitId, boolean forGame) {
        this.entry = entry;
        this.forGame = forGame;
        mInterstitialView = new InterstitialView(adUnitId);
    }

    public static void setGameInterstitialListener(InterstitialAdListener listener) {
        gameListener = listener;
    }

    public static boolean hasInterstitial(String entry) {
        return JDAdMasterManager.getSuitableAdUnit(entry, TYPE) != null;
    }

    public static void ShowInterstitial(String entry) {
        JDInterstitalManager.showTargetAdunit(entry, JDAdMasterManager.adUnitOf(entry, TYPE));
    }

    public String getCurrentTryToShowGameEntry() {
        return entry;
    }

    public void setInterstitialAdListener(InterstitialAdListener adListener) {
        listener = adListener;
    }

    private InterstitialAdListener listener() {
        return forGame ? gameListener : listener;
    }

    public void load() {
        final boolean loaded = JDAdMasterManager.loadAd(entry, mInterstitialView.getAdUnitId(), TYPE);
        new Handler(Looper.getMainLooper()).post(() -> {
            InterstitialAdListener l = listener();
            if (l != null && loaded) {
                l.onInterstitialLoaded(this);
            } else if (l != null) {
                l.onInterstitialFailed(this, RocketAdErrorCode.NETWORK_NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return JDAdMasterManager.isReady(entry, mInterstitialView.getAdUnitId(), TYPE);
    }

    /**
     * Returns whether an ad is ready now. The show itself runs on the main thread: shown, dismissed;
     * or failed when there is no ad by then. The unit is loaded again afterwards.
     */
    public boolean show() {
        boolean ready = isReady();
        new Handler(Looper.getMainLooper()).post(this::showNow);
        return ready;
    }

    private void showNow() {
        String unit = mInterstitialView.getAdUnitId();
        InterstitialAdListener l = listener();
        if (!JDAdMasterManager.isReady(entry, unit, TYPE)) {
            if (l != null) {
                l.onInterstitialFailed(this, RocketAdErrorCode.NETWORK_NO_FILL);
            }
            return;
        }
        AdResponse response = JDAdMasterManager.getAdResponse(unit);
        AdEventReporter.reportStartPlayAd(TYPE, unit, entry, response);
        if ((l = listener()) != null) {
            l.onInterstitialShown(this);
        }
        AdEventReporter.reportClosePlayAd(TYPE, unit, entry, response);
        if ((l = listener()) != null) {
            l.onInterstitialDismissed(this);
        }
        JDAdMasterManager.loadAd(entry, unit, TYPE);
    }

    public void destroy() {
        listener = null;
    }
}
