package com.qq.control;

/** The SDK's build flags, as the app's own BuildConfig gives them for its release build. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
