/*
 * Stores a freshly loaded topic on the detail activity and rebinds the reply list header to it. A
 * null result leaves both the current topic and the header untouched.
 */
package com.calnezo.mama.ui.forum;

import com.calnezo.mama.sdk.model.Topic;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.Transaction;

class TopicLoadCallback implements ResultCallback<Transaction, Topic> {
    final TopicDetailActivity.ReplyListFragment host;

    TopicLoadCallback(TopicDetailActivity.ReplyListFragment host) {
        this.host = host;
    }

    @Override
    public void onResult(Transaction transaction, Topic data) {
        if(data != null) {
            host.activity.topic = data;
            host.bindHeader(host.headerView);
        }
    }
}
