// Stand-in for the ad SDK's consent manager: no consent rules are served here, so personal information
// may be collected; keeps the legitimate interest setting and completes its init task at once.
package com.talriza.common.privacy;

import android.content.Context;

import com.talriza.common.InitCompletionHandler;

public class PersonalInfoManager {

    private final boolean canCollect = true;
    private volatile boolean allowLegitimateInterest;

    public PersonalInfoManager(Context context, String adUnitId, InitCompletionHandler completionHandler) {
        completionHandler.onComplete();
    }

    public boolean canCollectPersonalInformation() {
        return canCollect;
    }

    public void setAllowLegitimateInterest(boolean allow) {
        allowLegitimateInterest = allow;
    }

    public boolean shouldAllowLegitimateInterest() {
        return allowLegitimateInterest;
    }
}
