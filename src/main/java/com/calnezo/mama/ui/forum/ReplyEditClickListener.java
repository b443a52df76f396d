/*
 * Click handler that opens the reply editor with the adapter's activity as context, passing the
 * adapter's topic and the particular reply captured at construction.
 */
package com.calnezo.mama.ui.forum;

import android.view.View;

import com.calnezo.mama.sdk.model.Reply;

class ReplyEditClickListener implements View.OnClickListener {
    final TopicDetailActivity.ReplyListAdapter host;
    final Reply reply;

    ReplyEditClickListener(TopicDetailActivity.ReplyListAdapter host, Reply reply) {
        this.host = host;
        this.reply = reply;
    }

    @Override
    public void onClick(View view) {
        EditReplyActivity.start(host.activity, host.topic, reply);
    }
}
