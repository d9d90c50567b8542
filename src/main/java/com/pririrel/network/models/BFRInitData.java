/*
 * Data of the init reply; SdkBootstrap stores all three fields in AdsConfig and takes the rules
 * from onlineParams.
 */
package com.pririrel.network.models;

import java.util.List;
import java.util.Map;

public class BFRInitData {
    public Map<String, Object> userInfo;
    public Map<String, Object> onlineParams;
    public List<Map<String, Object>> taskList;

    /**
     * userInfo's "dataVer" as a long; 0 when there is none.
     */
    public long dataVer() {
        Object dataVer = userInfo == null ? null : userInfo.get("dataVer");
        // A Double is truncated, so 3.7 gives 3.
        return dataVer instanceof Number ? ((Number) dataVer).longValue() : 0;
    }
}
