/*
 * Click handler held by a UserReplyFragment; it casts that fragment's host activity to
 * MainActivity and shows the forum fragment, so the host must be a MainActivity.
 */
package com.calnezo.mama.ui.user;

import android.view.View;

import com.calnezo.mama.ui.MainActivity;

class MainActivityClickListener implements View.OnClickListener {

    final UserReplyFragment host;
    
    MainActivityClickListener(UserReplyFragment host){
        this.host = host;
    }
    @Override
    public void onClick(View v) {
        MainActivity act = (MainActivity)host.getHostActivity();
        act.showForumFragment();
    }

}
