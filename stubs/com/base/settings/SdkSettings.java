// Stand-in for the base library's SdkSettings: an in-memory key/value store.
package com.base.settings;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SdkSettings {

    private static final SdkSettings INSTANCE = new SdkSettings();

    private final Map<String, String> values = Collections.synchronizedMap(new HashMap<String, String>());

    public static SdkSettings getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey) {
        setAppKey(context, appKey);
    }

    public void setAppKey(Context context, String appKey) {
        values.put("app_key", appKey);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void putValue(String key, String value) {
        values.put(key, value);
    }
}
