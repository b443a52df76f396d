package com.calnezo.mama.ui.school;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SchoolTopicRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final SchoolTopicDetailActivity activity;

    SchoolTopicRefreshListener(SchoolTopicDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Pulling down reloads the detail. Pulling up does nothing, since only pull-down is enabled.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        activity.onRetry();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

    }
}
