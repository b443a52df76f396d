/*
 * Starts third-party logins for QQ and Weibo. Each login hands a library listener the caller's
 * callback; the listener then exchanges the token for an app login through the manager, so the
 * callback receives a LoginResponse rather than the raw token. The QQ objects are static and
 * created on first use, and logout only ends the QQ session.
 */
package com.calnezo.mama.sdk;

import android.app.Activity;
import android.content.Context;

import com.calnezo.mama.sdk.protocol.LoginResponse;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.Transaction;
import com.sina.weibo.sdk.a.a;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;

public class SocialLogin {
  private static Tencent tencent;
  public static QQAuth qqAuth;

  public void logout(Context context) {
    if (qqAuth != null) qqAuth.logout(context);
  }

  public void loginQq(Activity activity, ResultCallback<Transaction, LoginResponse> callback) {
    if (qqAuth == null) {
      // Built from the application context, while the Tencent object below uses the activity
      // itself; both are created once and reused by later logins.
      qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
    }
    if (tencent == null) {
      tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
    }
    // A QQ session that is still valid is ended first, so a new login always starts and reports
    // to the callback.
    if (qqAuth.isSessionValid()) {
      qqAuth.logout(activity);
    }
    qqAuth.login(activity, "all", new QqLoginListener(this, callback, activity));
  }

  public void loginWeibo(Context context, ResultCallback<Transaction, LoginResponse> callback) {
    a weiboAuth = new a(context, "YOUR_WEIBO_APP_KEY", "http://www.app.example", "email,direct_messages_read,direct_messages_write," +
      "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
    weiboAuth.a(new WeiboLoginListener(this, callback, context));
  }
}
