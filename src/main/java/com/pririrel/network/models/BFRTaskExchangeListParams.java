/*
 * Request body that carries only a taskId.
 */
package com.pririrel.network.models;

public class BFRTaskExchangeListParams {
    public String taskId;
}
