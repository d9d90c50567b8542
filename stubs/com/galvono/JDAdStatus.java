// Stand-in for the ad SDK's ad unit states, as the event reporter sets them on JDAdMasterManager.
package com.galvono;

public enum JDAdStatus {
    AD_STATUS_LOAD_ING,
    AD_STATUS_LOAD_SUCCESS,
    AD_STATUS_LOAD_FAIL,
    AD_STATUS_SHOWING,
    AD_STATUS_READY_TO_CLICK_OR_CLOSE,
    AD_STATUS_CLOSE_ADD
}
