// Stand-in for the Sina Weibo SDK sign-in. a(listener) completes at once with a Bundle of
// "uid" (system property "weibo.uid" when set, else a generated number), "access_token"
// (random) and "expires_in" (a long, 86400 seconds). No network.
package com.sina.weibo.sdk.a;

import android.content.Context;
import android.os.Bundle;

import java.util.Random;
import java.util.UUID;

public class a {

    private final Context context;
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public a(Context context, String appKey, String redirectUrl, String scope) {
        this.context = context;
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    /** Signs in and reports the token to the listener. */
    public void a(b listener) {
        String uid = System.getProperty("weibo.uid");
        if (uid == null || uid.isEmpty()) {
            uid = String.valueOf(1000000000L + (long) (new Random().nextDouble() * 8999999999L));
        }
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putLong("expires_in", 86400L);
        listener.a(values);
    }
}
