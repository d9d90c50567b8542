// Stand-in for the ad SDK's viewability measurement: no vendor runs here; a vendor can only be switched off.
package com.talriza.common;

public class ExternalViewabilitySessionManager {

    public enum ViewabilityVendor {
        ALL;

        private boolean disabled;

        public void disable() {
            disabled = true;
        }
    }
}
