package com.pririrel.network.models;

/**
 * The shield init fields plus the token and id from the first reply and the install channel.
 */
public class ShieldSVParams extends ShieldItParams {
    public String verifyToken;
    public String verifyId;
    public String appsFlyerInstall;
}
