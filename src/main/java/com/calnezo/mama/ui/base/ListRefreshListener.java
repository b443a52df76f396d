/*
 * Handles the list's two pull gestures. Pull-down resets page to the start page and reloads;
 * pull-up increments page and loads the next one. ListLoadCallback then sets the list mode from
 * the response.
 */
package com.calnezo.mama.ui.base;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final BaseListFragment fragment;
    ListRefreshListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.page = fragment.getStartPage();

        // Do work to refresh the list here.
        fragment.loadData();

        fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.page++;
        fragment.loadData();
    }
}
