package com.qq.control;

import com.unity3d.player.UnityPlayer;

/** Sends the SDK's messages to the game object "AdsManager" of the Unity game. */
public class AdsCallbackCenter {
    private static final String GAME_OBJECT = "AdsManager";

    public enum MethodName {
        Callback
    }

    /** Whether the app runs a Unity game. */
    public static boolean isUnity() {
        try {
            Class.forName("com.unity3d.player.UnityPlayer");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void sendMessageComm(String methodName, String message) {
        if (isUnity()) {
            UnityPlayer.UnitySendMessage(GAME_OBJECT, methodName, message);
        }
    }
}
