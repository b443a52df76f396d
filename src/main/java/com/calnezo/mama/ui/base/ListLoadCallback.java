package com.calnezo.mama.ui.base;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calnezo.mama.sdk.protocol.BaseListResponse;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.ResultCode;
import com.calnezo.support.transaction.Transaction;

class ListLoadCallback implements ResultCallback {
    final BaseListFragment fragment;
    ListLoadCallback(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object caller, Object result) {
        // On success the response's list must be non-null.
        onLoaded((Transaction)caller, (BaseListResponse)result);
    }

    public void onLoaded(Transaction transaction, BaseListResponse data) {
        // Ends the refresh indicator on every path, before the mode changes: setMode moves the
        // current mode, and the reset would then hide the other end's loading view.
        fragment.listView.onRefreshComplete();
        if (transaction.getResultCode() == ResultCode.SUCCESS) {
            fragment.getFrame().showContent();
            // An empty first page shows the empty state and leaves only pull-down enabled.
            if (fragment.page == fragment.getStartPage() && data.getList().size() == 0) {
                fragment.showEmpty();
                fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                return;
            }
            if (fragment.page == fragment.getStartPage()) {
                if (fragment.adapter == null) {
                    // The adapter is created when the first data arrives, passing getActivity() as the
                    // Context.
                    fragment.adapter = fragment.createAdapter(fragment.getActivity());
                    fragment.listView.setAdapter(fragment.adapter);
                }
                // The first page replaces the items, and later pages append.
                fragment.adapter.clearItems();
            }
            fragment.adapter.addItems(data.getList());

            if (data.hasNext()) {
                // BOTH turns on pull-up to load the next page.
                fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            }
        } else {
            // On the first page a network error shows the error view and other failures the empty
            // view. Later pages keep their items and stop loading more.
            if (fragment.page == fragment.getStartPage()) {
                if (transaction.getResultCode() == ResultCode.NETWORK_ERR) {
                    fragment.getFrame().showError();
                } else {
                    fragment.getFrame().showEmptyView();
                }
            } else {
                fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }
}
