package com.calnezo.mama.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.calnezo.support.util.AppUtils;

/**
 * Where the app's server is, and what the app tells about itself.
 */
public class AppConfig {
  /**
   * The production server. The system property mama.server points the app at another one, such
   * as a server on this machine.
   */
  public static final String ONLINE_SERVER = "http://sdk.app.example/";

  public static String getServerUrl() {
    String server = System.getProperty("mama.server", ONLINE_SERVER);
    return server.endsWith("/") ? server : server + "/";
  }

  public static boolean isOnline() {
    return ONLINE_SERVER.equals(getServerUrl());
  }

  public static String getAppKey() {
    return "YOUR_UMENG_APP_KEY";
  }

  /**
   * The channel named by the manifest's meta-data UMENG_CHANNEL, or "default".
   */
  public static String getChannel(Context context) {
    try {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA);
      if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
        return info.metaData.get("UMENG_CHANNEL").toString();
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return "default";
  }

  public static String getDebugInfo(Context context) {
    return "环境：" + (isOnline() ? "线上" : "测试") + "\n服务器：" + getServerUrl() + "\n渠道：" + getChannel(context)
        + "\n版本：" + AppUtils.getVersionName(context);
  }
}
