// Stand-in for the base library's AdvertisingIdHelper: the device id from Settings.Secure.ANDROID_ID.
package com.base.advertising;

import android.content.Context;
import android.provider.Settings;

public class AdvertisingIdHelper {

    private final String id;

    private AdvertisingIdHelper(String id) {
        this.id = id;
    }

    public static AdvertisingIdHelper get(Context context) {
        return new AdvertisingIdHelper(Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID));
    }

    public String getId() {
        return id;
    }
}
