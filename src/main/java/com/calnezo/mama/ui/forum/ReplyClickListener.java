/*
 * Click handler that starts the reply editor for the topic of the host fragment's activity, with
 * null given as the reply.
 */
package com.calnezo.mama.ui.forum;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {
    final TopicDetailActivity.ReplyListFragment host;

    ReplyClickListener(TopicDetailActivity.ReplyListFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        EditReplyActivity.start(host.getActivity(), host.activity.topic, null);
    }
}
