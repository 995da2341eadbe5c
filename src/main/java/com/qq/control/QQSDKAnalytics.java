package com.qq.control;

import android.util.Log;

/**
 * The SDK's ad events. No analytics service for them is in the app, so each event is written to
 * the log with all its fields, one line each.
 */
public class QQSDKAnalytics {
    private static final QQSDKAnalytics INSTANCE = new QQSDKAnalytics();

    public static QQSDKAnalytics instance() {
        return INSTANCE;
    }

    public void logTaskEventWithPage(String page, String module, String action, boolean result, String args) {
        log("task", page, module, action, "result=" + result + " args=" + args);
    }

    public void logShowEventWithPage(String page, String module, String action, String args) {
        log("show", page, module, action, "args=" + args);
    }

    public void logClickEventWithPage(String page, String module, String action, String args) {
        log("click", page, module, action, "args=" + args);
    }

    private void log(String kind, String page, String module, String action, String fields) {
        Log.i("QQSDKAnalytics", kind + " page=" + page + " module=" + module + " action=" + action + " " + fields);
    }
}
