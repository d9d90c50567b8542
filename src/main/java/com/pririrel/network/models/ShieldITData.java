package com.pririrel.network.models;

/**
 * type "secondVerify" asks for the second step; otherwise result ("eg", "ebp") settles the check.
 */
public class ShieldITData {
    public String type;
    public String result;
    public String desc;
    public String verifyToken;
    public String verifyId;

    @Override
    public String toString() {
        return "ShieldITData{type=" + type + ", result=" + result + ", desc=" + desc
                + ", verifyToken=" + verifyToken + ", verifyId=" + verifyId + "}";
    }
}
