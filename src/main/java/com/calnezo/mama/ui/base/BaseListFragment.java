/*
 * Paged pull-to-refresh list fragment. onCreateView inflates the layout into the frame and finds
 * the PullToRefreshListView. onActivityCreated either starts the first load or reattaches an
 * existing adapter. loadData asks the subclass's requestPage for the current page and passes a
 * ListLoadCallback. That callback and ListRefreshListener share page, adapter and listView through
 * their fields, so the page counter and list mode are changed from several places.
 */
package com.calnezo.mama.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnezo.mama.R;
import com.calnezo.mama.sdk.protocol.BaseListResponse;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.Transaction;
import com.calnezo.support.ui.adapter.BaseAdapter;

public abstract class BaseListFragment<Model, Response extends BaseListResponse> extends BaseFragment {
    public BaseAdapter<Model> adapter;
    protected PullToRefreshListView listView;
    /**
     * Page to request next: reset to getStartPage() on first load, reload and pull-down, and
     * raised by one on each pull-up.
     */
    protected int page = 1;

    public int getStartPage() {
        return 1;
    }

    public int getLayoutResId() {
        return R.layout.pulltorefresh_list;
    }

    public int getListViewId() {
        return R.id.list_view;
    }

    public abstract String getFrameTitle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getFrame().inflateContent(getLayoutResId());
        if (getFrameTitle() == null) {
            getFrame().hideTitleBar();
        } else {
            getFrame().setTitle(getFrameTitle());
        }
        listView = (PullToRefreshListView) getFrame().getView().findViewById(getListViewId());
        onListViewCreated(inflater, getFrame().getView(), listView.getRefreshableView());
        return getFrame().getView();
    }

    public void onListViewCreated(LayoutInflater inflater, View view, ListView listView) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null adapter means no items have loaded yet, because ListLoadCallback creates it only
        // when the start page returns items. Otherwise the view was recreated, and the existing
        // adapter is reattached with its items.
        if (adapter == null) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            page = getStartPage();
            getFrame().showLoading();
            loadData();
        } else {
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        listView.setOnRefreshListener(new ListRefreshListener(this));
    }

    public void loadData() {
        requestPage(page, new ListLoadCallback(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        getFrame().getView().requestLayout();
    }

    @Override
    public void onReload() {
        getFrame().showLoading();
        page = getStartPage();
        loadData();
    }

    public abstract void showEmpty();
    public abstract BaseAdapter<Model> createAdapter(Context context);
    public abstract void requestPage(int page, ResultCallback<Transaction, Response> resultCallback);
}
