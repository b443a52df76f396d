// Stand-in for the Sina Weibo SDK: hears how a Weibo sign-in ended.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface b {
    /** Signed in: the Bundle holds uid, access_token and expires_in. */
    void a(Bundle values);

    /** Failed. */
    void a(WeiboException e);

    /** Cancelled. */
    void a();
}
