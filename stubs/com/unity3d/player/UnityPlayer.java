/*
 * Stand-in for the Unity engine, which is not part of this project: a plain view where the game would draw,
 * and UnitySendMessage, which prints each message and keeps it in a list that tests and the start read.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Unity delivers to GameObjects; this stub only prints and lists messages.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("Unity " + gameObject + "." + method + ": " + message);
        messages.add(message);
    }
}
