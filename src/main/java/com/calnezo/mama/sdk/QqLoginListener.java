/*
 * Handles a QQ authorization started by SocialLogin.loginQq: on success it passes openid and
 * access_token from the JSON reply to the manager's QQ login, forwarding the caller's callback,
 * which then receives the app login result.
 */
package com.calnezo.mama.sdk;

import android.app.Activity;

import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.util.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QqLoginListener implements IUiListener {
  final SocialLogin owner;
  final ResultCallback callback;
  final Activity activity;

  QqLoginListener(SocialLogin owner, ResultCallback callback, Activity activity) {
    this.owner = owner;
    this.callback = callback;
    this.activity = activity;
  }

  @Override
  public void onComplete(Object response) {
    JSONObject jsonObject = (JSONObject) response;
    try {
      App.getMamaManager().loginWithAccount(jsonObject.getString("openid"), jsonObject.getString("access_token"), this.callback);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onError(UiError uiError) {
    ToastUtils.showLongToast(activity, uiError.errorDetail);
  }

  @Override
  public void onCancel() {
  }
}
