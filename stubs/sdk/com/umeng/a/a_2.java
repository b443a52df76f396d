// Stand-in for the Umeng analytics SDK (page/session statistics and online settings).
// Statistics calls record nothing; online settings are read from system properties
// "umeng.online.<key>", e.g. -Dumeng.online.homeOperationSetting=<json>. No network.
package com.umeng.a;

import android.content.Context;

public class a_2 {

    private static com.umeng.a.b.a onlineConfigListener;

    /** Debug mode on or off. */
    public static void b(boolean enabled) {
    }

    /** Whether activity durations are tracked automatically. */
    public static void a(boolean enabled) {
    }

    /** Refreshes the online settings; here they come from system properties, so nothing to do. */
    public static void c(Context context) {
    }

    /** An online setting, or "" when it is unset. */
    public static String a(Context context, String key) {
        return System.getProperty("umeng.online." + key, "");
    }

    /** Keeps the listener that would hear about changed online settings. */
    public static void a(com.umeng.a.b.a listener) {
        onlineConfigListener = listener;
    }

    /** Session resumed. */
    public static void b(Context context) {
    }

    /** Session paused. */
    public static void a(Context context) {
    }

    /** Page shown. */
    public static void a(String pageName) {
    }

    /** Page left. */
    public static void b(String pageName) {
    }

    /** Starts statistics with the app key and channel. */
    public static void a(Context context, String appKey, String channel) {
    }
}
