// Stand-in for the ad SDK's device metadata: one per process, holding the device's advertising identifier.
package com.talriza.common;

import android.content.Context;

import com.base.advertising.AdvertisingIdHelper;

public class ClientMetadata {

    private static volatile ClientMetadata instance;
    private final Identifier identifier;

    private ClientMetadata(Context context) {
        identifier = new Identifier(new AdvertisingInfo(AdvertisingIdHelper.get(context).getId()));
    }

    public static ClientMetadata getInstance(Context context) {
        synchronized (ClientMetadata.class) {
            if (instance == null) {
                instance = new ClientMetadata(context);
            }
        }
        return instance;
    }

    /**
     * Null until getInstance(Context) has run.
     */
    public static ClientMetadata getInstance() {
        return instance;
    }

    public Identifier getEraSuperIdentifier() {
        return identifier;
    }

    public static class Identifier {
        private final AdvertisingInfo advertisingInfo;

        Identifier(AdvertisingInfo advertisingInfo) {
            this.advertisingInfo = advertisingInfo;
        }

        public AdvertisingInfo getAdvertisingInfo() {
            return advertisingInfo;
        }
    }

    public static class AdvertisingInfo {
        private final String id;

        AdvertisingInfo(String id) {
            this.id = id;
        }

        /**
         * The id only when personal information may be collected, else "".
         */
        public String getIdentifier(boolean canCollectPersonalInformation) {
            return canCollectPersonalInformation ? id : "";
        }
    }
}
