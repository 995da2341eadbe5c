package com.qq.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/** Runs the SDK's delayed work on the main looper, where ad objects are made and changed. */
public class WorkExecutor {

    public static void execute(Runnable task, long delay, TimeUnit unit) {
        new Handler(Looper.getMainLooper()).postDelayed(task, unit.toMillis(delay));
    }
}
