// Stand-in for the Unity host's UnityPlayer: the current activity and UnitySendMessage, which prints and keeps each message.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String object, String method, String message) {
        String text = object + "." + method + " " + message;
        messages.add(text);
        System.out.println(text);
    }
}
