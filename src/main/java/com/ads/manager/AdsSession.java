/*
 * A shared instance that holds a session id, settable but never read here.
 */
package com.ads.manager;

public class AdsSession {

    public static AdsSession INSTANCE = new AdsSession();
    private String sessionId;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
