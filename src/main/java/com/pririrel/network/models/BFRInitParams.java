/*
 * Init request body that SdkBootstrap fills from the config and the device.
 */
package com.pririrel.network.models;

import java.util.Map;

public class BFRInitParams {
    public String cpId;
    public String gameId;
    public String pn;
    public String puid;
    public Map<String, Object> deviceInfo;
}
