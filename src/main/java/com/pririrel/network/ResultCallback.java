/*
 * Callback receiving either an error with null data, or data alone.
 */
package com.pririrel.network;

public interface ResultCallback<DataT> {
    void onResult(Throwable error, DataT data);
}
