/*
 * Request body with an account, a task and a long reward amount.
 */
package com.pririrel.network.models;

public class BFRTaskExchangeParams {
    public String ppAccount;
    public String taskId;
    public long rewardAmount;
}
