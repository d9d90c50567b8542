/*
 * Second shield reply: only a result and its description.
 */
package com.pririrel.network.models;

public class ShieldSVData {
    public String result;
    public String desc;
}
