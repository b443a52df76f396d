package com.calnezo.mama.ui.school;

import com.calnezo.mama.sdk.model.Content;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.ResultCode;
import com.calnezo.support.transaction.Transaction;
import com.calnezo.support.util.ViewTagBinder;

class SchoolTopicDetailCallback implements ResultCallback<Transaction, Content> {
    final SchoolTopicDetailActivity activity;

    SchoolTopicDetailCallback(SchoolTopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Transaction transaction, Content data) {
        if (transaction.getResultCode() == ResultCode.SUCCESS) {
            activity.getFrame().showContent();
            // The loaded content replaces the one from the intent, and its items replace the
            // list's, so a reload does not add them twice.
            activity.content = data;
            ViewTagBinder.bindView(activity.header, activity.content);
            activity.adapter.clearItems();
            activity.adapter.addItems(activity.content.contentDataList);
        } else {
            activity.getFrame().showError();
        }

        // This runs in every branch, so the refresh indicator stops even when loading fails.
        activity.listView.onRefreshComplete();
    }
}
