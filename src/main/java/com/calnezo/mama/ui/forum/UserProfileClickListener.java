/*
 * Built with the reply list adapter, whose context is used to start UserHomeActivity with the user
 * under the "user" extra.
 */
package com.calnezo.mama.ui.forum;

import android.content.Intent;
import android.view.View;

import com.calnezo.mama.sdk.model.UserMo;
import com.calnezo.mama.ui.user.UserHomeActivity;

/**
 * Opens the home page of the user given at construction, when there is one.
 */
class UserProfileClickListener implements View.OnClickListener {
    final TopicDetailActivity.ReplyListAdapter host;
    final UserMo user;

    UserProfileClickListener(TopicDetailActivity.ReplyListAdapter host, UserMo user) {
        this.host = host;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        // A null user makes the click do nothing, so no activity is started without a user.
        if (user != null) {
            Intent intent = new Intent(host.mContext, UserHomeActivity.class);
            intent.putExtra("user", user);
            host.mContext.startActivity(intent);
        }
    }
}
