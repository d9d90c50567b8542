package com.pririrel.network.models;

/**
 * exchangeStatus is a long so that, put into a task map, it has the same type (Long) as the
 * numbers Gson reads into the task list.
 */
public class BFRTaskExchangeData {
    public String taskId;
    public long exchangeStatus;
    public long targetAmount;
}
