/*
 * Reply record with two strings followed by three long numbers.
 */
package com.pririrel.network.models;

public class BFRTaskExchangeListData {
    public String taskId;
    public String ppAccount;
    public long amount;
    public long exchangeStatus;
    public long time;
}
