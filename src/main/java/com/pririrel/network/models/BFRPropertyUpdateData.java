/*
 * Reply body holding a single dataVer, read from a JSON number.
 */
package com.pririrel.network.models;

public class BFRPropertyUpdateData {
    public long dataVer;
}
