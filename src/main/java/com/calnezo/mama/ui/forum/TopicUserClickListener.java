/*
 * Click handler that opens UserHomeActivity for the author of the captured topic, passing the user
 * under the "user" extra and starting from the adapter's context.
 */
package com.calnezo.mama.ui.forum;

import android.content.Intent;
import android.view.View;

import com.calnezo.mama.sdk.model.Topic;
import com.calnezo.mama.ui.user.UserHomeActivity;

class TopicUserClickListener implements View.OnClickListener {
    final TopicListAdapter adapter;
    final Topic topic;

    TopicUserClickListener(TopicListAdapter adapter, Topic topic) {
        this.adapter = adapter;
        this.topic = topic;
    }

    @Override
    public void onClick(View view) {
        // A topic with no sendPostUser makes the click do nothing instead of starting an activity
        // with no user.
        if(topic.sendPostUser != null) {
            Intent intent = new Intent(adapter.mContext, UserHomeActivity.class);
            intent.putExtra("user", topic.sendPostUser);
            adapter.mContext.startActivity(intent);
        }
    }
}
