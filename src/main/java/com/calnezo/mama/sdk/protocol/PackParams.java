package com.calnezo.mama.sdk.protocol;

import android.content.Context;
import android.os.Build;

import com.calnezo.mama.sdk.config.AppConfig;
import com.calnezo.support.util.AppUtils;

/**
 * The parameters every request carries; init fills them once for the whole process.
 */
public class PackParams {
  public static String appKey;
  public static String channel;
  public static String version;
  public static String os;

  public static void init(Context context) {
    appKey = AppConfig.getAppKey();
    channel = AppConfig.getChannel(context);
    version = AppUtils.getVersionName(context);
    os = "Android " + Build.VERSION.RELEASE;
  }
}
