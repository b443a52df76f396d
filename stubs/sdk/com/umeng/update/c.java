// Stand-in for the Umeng update SDK. The newest version is read from system properties
// "umeng.update.versionCode", "umeng.update.versionName" and "umeng.update.log"; when the
// version code is unset (or not above the app's own) the listener hears "no update". No network.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class c {

    static final int STATUS_HAS_UPDATE = 0;
    static final int STATUS_NO_UPDATE = 1;

    private static Context appContext;
    private static d listener;

    /** Init: keeps the application context. */
    public static void b(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Sets the listener that hears the result of a check. */
    public static void a(d updateListener) {
        listener = updateListener;
    }

    /**
     * Checks for an update. Like a real check, the answer comes later on the main thread, so a
     * listener set right after this call still hears it.
     */
    public static void a(Context context) {
        final Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                e info = check(ctx);
                d l = listener;
                if (l != null) {
                    l.a(info != null ? STATUS_HAS_UPDATE : STATUS_NO_UPDATE, info);
                }
            }
        });
    }

    /** Shows the update's version and text in a plain dialog. */
    public static void a(Context context, e info) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + info.versionName)
                .setMessage(info.updateLog)
                .setPositiveButton("关闭", null)
                .show();
    }

    private static e check(Context context) {
        String latest = System.getProperty("umeng.update.versionCode");
        if (latest == null || latest.trim().isEmpty()) {
            return null;
        }
        int latestCode;
        try {
            latestCode = Integer.parseInt(latest.trim());
        } catch (NumberFormatException ex) {
            return null;
        }
        int current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            current = 0;
        }
        if (latestCode <= current) {
            return null;
        }
        e info = new e();
        info.versionCode = latestCode;
        info.versionName = System.getProperty("umeng.update.versionName", String.valueOf(latestCode));
        info.updateLog = System.getProperty("umeng.update.log", "");
        return info;
    }
}
