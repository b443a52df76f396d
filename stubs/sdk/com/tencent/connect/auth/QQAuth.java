// Stand-in for the Tencent QQ open SDK sign-in. login() completes at once with a JSONObject of
// "openid" (system property "qq.openid" when set, else a generated id) and "access_token"
// (random), and marks the session valid; logout() clears it. No network.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class QQAuth {

    private final String appId;
    private boolean sessionValid;

    private QQAuth(String appId) {
        this.appId = appId;
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        String openid = System.getProperty("qq.openid");
        if (openid == null || openid.isEmpty()) {
            openid = randomHex().toUpperCase();
        }
        JSONObject response = new JSONObject();
        try {
            response.put("openid", openid);
            response.put("access_token", randomHex());
        } catch (JSONException ex) {
            listener.onError(new UiError(ex.getMessage()));
            return;
        }
        sessionValid = true;
        listener.onComplete(response);
    }

    public void logout(Context context) {
        sessionValid = false;
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
