// Stand-in for the base library's PuidProvider: a puid made once and kept in SharedPreferences, and the device's advertising id.
package com.base.adid;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.advertising.AdvertisingIdHelper;

import java.util.UUID;

public class PuidProvider {

    private static final String PREFS = "base_puid";
    private static final String KEY_PUID = "puid";
    private static PuidProvider instance;

    private String idfa;

    public interface AdsClientCallback {
        void onPuidReady(PuidProvider puidProvider);
    }

    public static synchronized PuidProvider getInstance(Context context) {
        if (instance == null) {
            instance = new PuidProvider();
        }
        return instance;
    }

    public synchronized String getPuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String puid = prefs.getString(KEY_PUID, null);
        if (puid == null) {
            puid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_PUID, puid).apply();
        }
        return puid;
    }

    public void fetchPuid(Context context, AdsClientCallback callback) {
        getPuid(context);
        idfa = AdvertisingIdHelper.get(context).getId();
        callback.onPuidReady(this);
    }

    public String getIdfa() {
        return idfa;
    }
}
