/*
 * Switches the user home to its first page, the user's own topics: tab 0 is marked, tab 1 is
 * cleared and the pager moves to page 0.
 */
package com.calnezo.mama.ui.user;

import android.view.View;

class SendTabClickListener implements View.OnClickListener {
    
    final UserHomeActivity activity;
    
    SendTabClickListener(UserHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectTab(0, true);
        activity.selectTab(1, false);
        activity.pager.setCurrentItem(0);
    }

}
