/*
 * Receives the outcome of a Weibo authorization started by SocialLogin.loginWeibo. The Bundle
 * overload passes uid, access_token and expires_in to the manager's Weibo login, forwarding the
 * caller's callback; the exception overload shows the message in a long toast, and the no-argument
 * one does nothing, so neither reaches the callback.
 */
package com.calnezo.mama.sdk;

import android.content.Context;
import android.os.Bundle;

import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.util.ToastUtils;
import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboLoginListener implements b {

  final SocialLogin owner;
  final ResultCallback callback;
  final Context context;

  WeiboLoginListener(SocialLogin owner, ResultCallback callback, Context context) {
    this.owner = owner;
    this.callback = callback;
    this.context = context;
  }

  @Override
  public void a(Bundle bundle) {
    App.getMamaManager().loginWithWeiboToken(bundle.getString("uid"), bundle.getString("access_token"),
        bundle.getLong("expires_in"), this.callback);
  }

  @Override
  public void a(WeiboException e) {
    ToastUtils.showLongToast(context, e.getMessage());
  }

  @Override
  public void a() {
  }
}
