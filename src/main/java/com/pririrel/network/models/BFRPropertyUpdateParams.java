package com.pririrel.network.models;

public class BFRPropertyUpdateParams {
    public String event;
    public String propertyKey;
    public int propertyValue;
    public long currentValue;
    public long dataVer;
    /**
     * True until the one retry after a stale dataVer has been used.
     */
    public boolean isFirstRetry = true;
}
