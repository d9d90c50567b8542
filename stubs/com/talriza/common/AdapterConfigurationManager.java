// Stand-in for the ad SDK's mediation adapter setup: no adapters ship here, so it keeps the configured
// adapter class names and completes its init task.
package com.talriza.common;

import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class AdapterConfigurationManager {

    private final InitCompletionHandler completionHandler;
    private Set<String> adapters = Collections.emptySet();

    public AdapterConfigurationManager(InitCompletionHandler completionHandler) {
        this.completionHandler = completionHandler;
    }

    public void initialize(Context context, Set<String> adapterClasses,
                           Map<String, Map<String, String>> networkConfigurations,
                           Map<String, Map<String, String>> requestOptions) {
        adapters = new TreeSet<>(adapterClasses);
        completionHandler.onComplete();
    }

    public String getAdvancedBidderDetails() {
        return "Adapters initialized: " + adapters;
    }

    public String getAdapterInfo(Context context) {
        return adapters.toString();
    }
}
