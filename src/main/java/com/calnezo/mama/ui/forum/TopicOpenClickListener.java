/*
 * Click handler that opens TopicDetailActivity for the topic captured at construction. It passes
 * the topic as an extra keyed by Topic.name and starts the activity from the adapter's context.
 */
package com.calnezo.mama.ui.forum;

import android.content.Intent;
import android.view.View;

import com.calnezo.mama.sdk.model.Topic;

class TopicOpenClickListener implements View.OnClickListener {
    final TopicListAdapter adapter;
    final Topic topic;

    TopicOpenClickListener(TopicListAdapter adapter, Topic topic) {
        this.adapter = adapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View view) {
        // 跳转到帖子详情
        Intent intent = new Intent(adapter.mContext, TopicDetailActivity.class);
        intent.putExtra(Topic.name, topic);
        adapter.mContext.startActivity(intent);
    }
}
