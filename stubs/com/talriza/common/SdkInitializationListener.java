// Stand-in for the ad SDK's init callback interface.
package com.talriza.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
