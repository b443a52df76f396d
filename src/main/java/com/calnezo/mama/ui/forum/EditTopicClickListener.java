/*
 * Opens the topic editor from the fragment's activity when tapped; TopicListFragment attaches it
 * to the edit button in its title bar.
 */
package com.calnezo.mama.ui.forum;

import android.view.View;

class EditTopicClickListener implements View.OnClickListener {
    final TopicListFragment fragment;

    EditTopicClickListener(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        EditTopicActivity.start(fragment.getActivity());
    }
}
