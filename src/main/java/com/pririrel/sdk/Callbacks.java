/*
 * Callback interfaces through which SdkFacade reports results. Each receives an integer code,
 * where 0 means success for trigger, showAds, exchange and exchangeList, plus optional data.
 */
package com.pririrel.sdk;

import com.pririrel.network.models.BFRTaskExchangeListData;

import java.util.List;
import java.util.Map;

public class Callbacks {

    public interface InitCallback {
        void onInit(int code);
    }

    public interface EventCallback {
        void onEvent(int code, Map<String, Object> data);
    }

    public interface TriggerCallback {
        void onTrigger(int code, Map<String, Object> data);
    }

    public interface ShowAdsCallback {
        void onShowAds(int code, Map<String, Object> data);
    }

    public interface ExchangeCallback {
        void onExchange(int code);
    }

    public interface ExchangeListCallback {
        void onExchangeList(int code, List<BFRTaskExchangeListData> data);
    }
}
