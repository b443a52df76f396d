/*
 * Starts the social login that matches the tapped entry of LoginActivity's picker, handing the
 * login activity in as both arguments.
 */
package com.calnezo.mama.ui.user;

import android.content.DialogInterface;

import com.calnezo.mama.sdk.App;

class OAuthItemClickListener implements DialogInterface.OnClickListener {
    
    final LoginActivity activity;
    
    OAuthItemClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // QQ登录
        if (which == 0) {
            // Index 0 is the first entry of oauthItems; any other index goes to Weibo.
            App.getMamaManager().getSocialLogin().loginQq(activity, activity);
        } else {
            App.getMamaManager().getSocialLogin().loginWeibo(activity, activity);
        }
    }

}
