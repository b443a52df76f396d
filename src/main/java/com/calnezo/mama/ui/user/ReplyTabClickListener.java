/*
 * Switches the user home to its second page, the replied topics: tab 1 is marked, tab 0 is cleared
 * and the pager moves to page 1.
 */
package com.calnezo.mama.ui.user;

import android.view.View;

class ReplyTabClickListener implements View.OnClickListener {
    
    final UserHomeActivity activity;
    
    ReplyTabClickListener(UserHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectTab(1, true);
        activity.selectTab(0, false);
        activity.pager.setCurrentItem(1);
    }

}
