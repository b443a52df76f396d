/*
 * Keeps the tabs in step with swipes in UserHomeActivity: when a page is selected, the tab with
 * the same index is marked and every other tab is cleared.
 */
package com.calnezo.mama.ui.user;

import android.support.v4.view.ViewPager;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    
    final UserHomeActivity activity;
    
    PageChangeListener(UserHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        for (int index = 0; index < activity.tabs.length; index++) {
            if (index == position) {
                activity.selectTab(index, true);
            } else {
                activity.selectTab(index, false);
            }

        }
    }

}
