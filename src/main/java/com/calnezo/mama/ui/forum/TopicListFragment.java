/*
 * Forum topic list screen built on BaseListFragment. Pages of topics are requested from the
 * manager by page number and shown through a TopicListAdapter with opening user homes enabled.
 * Once the activity is created, the fragment swaps in a custom title bar whose edit button
 * launches the topic editor.
 */
package com.calnezo.mama.ui.forum;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.Topic;
import com.calnezo.mama.sdk.protocol.TopicListResponse;
import com.calnezo.mama.ui.base.BaseListFragment;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.Transaction;
import com.calnezo.support.ui.adapter.BaseAdapter;

public class TopicListFragment extends BaseListFragment<Topic, TopicListResponse> {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The custom title layout is set after super.onActivityCreated() has run, so it is not overwritten.
        super.onActivityCreated(savedInstanceState);

        // 帖子标题栏
        getFrame().setTitleBarLayout(R.layout.topic_title);
        getFrame().setTitle("妈妈论坛");
        View editTopic = getFrame().getView().findViewById(R.id.edit_topic);
        // The edit button exists only inside topic_title, so this lookup must come after
        // setTitleBarLayout.
        editTopic.setOnClickListener(new EditTopicClickListener(this));
    }

    @Override
    public String getTitle() {
        // getTitle and getFrameTitle return the same forum title that onActivityCreated also sets
        // directly on the frame.
        return "妈妈论坛";
    }

    @Override
    public String getFrameTitle() {
        return "妈妈论坛";
    }

    @Override
    public void requestPage(int page, ResultCallback<Transaction, TopicListResponse> callback) {
        App.getMamaManager().getTopicList(page, callback);
    }

    @Override
    public void showEmpty() {
        // An empty result shows the frame's error view instead of an empty list.
        getFrame().showError();
    }

    @Override
    public BaseAdapter<Topic> createAdapter(Context context) {
        TopicListAdapter adapter = new TopicListAdapter(context);
        adapter.setCanOpenUserHome(true);
        return adapter;
    }
}
