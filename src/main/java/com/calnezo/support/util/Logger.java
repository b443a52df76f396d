/*
 * Sends debug-level logcat output only while a static flag, off at start, is set through setDebug.
 */
package com.calnezo.support.util;

import android.util.Log;

/**
 * Debug logging that can be switched off.
 */
public class Logger {
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void d(String tag, String message) {
        if (debug) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
