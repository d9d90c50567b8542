/*
 * Wraps com.base.log.EventLogger. Nested Map values are turned into JSONObject before forwarding,
 * each call is also written to the local log, and any Exception is caught and logged so a failure
 * is not passed on to the caller.
 */
package com.pririrel.sdk;

import com.base.util.StringUtils;
import com.pririrel.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventLogger {
    public static void logEvent(String eventName, Map<String, Object> params) {
        try {
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // 如果是Map类型的字段，转换成json对象再传递
                    if (entry.getValue() instanceof Map) {
                        // Values are replaced in place through entry.setValue, so the caller's map
                        // is changed. A map that does not support setValue throws, and that
                        // exception is caught below.
                        entry.setValue(new JSONObject((Map)entry.getValue()));
                    }
                }
            }
            Logger.info("onCustomEvent \neventName:" + eventName + "\nparams:" + params);
            com.base.log.EventLogger.logEvent(eventName, params);
        } catch (Exception e) {
            Logger.error("onCustomEvent error", e);
        }
    }

    public static void logEventWithParam(String eventName, String paramKey, String paramValue) {
        // With an empty key the event is logged with no params; otherwise a null value is sent as
        // an empty string.
        if (StringUtils.isEmpty(paramKey)) {
            logEvent(eventName, null);
        } else {
            logEvent(eventName, new HashMap<String,Object>() {{
                put(paramKey, paramValue == null ? "" : paramValue);
            }});
        }
    }
}
