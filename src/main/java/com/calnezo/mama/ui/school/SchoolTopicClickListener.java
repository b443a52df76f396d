/*
 * Click handler that opens SchoolTopicDetailActivity for the captured content, passing it under
 * the "forum" extra, the key that activity reads back.
 */
package com.calnezo.mama.ui.school;

import android.content.Intent;
import android.view.View;

import com.calnezo.mama.sdk.model.Content;

class SchoolTopicClickListener implements View.OnClickListener {
    final SchoolTopicListAdapter adapter;
    final Content content;

    SchoolTopicClickListener(SchoolTopicListAdapter adapter, Content content) {
        this.adapter = adapter;
        this.content = content;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.mContext, SchoolTopicDetailActivity.class);
        intent.putExtra("forum", content);
        adapter.mContext.startActivity(intent);
    }
}
