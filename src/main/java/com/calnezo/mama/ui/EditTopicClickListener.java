/*
 * Click handler for the home screen's edit button; it starts EditTopicActivity from the fragment's
 * activity.
 */
package com.calnezo.mama.ui;

import android.view.View;

import com.calnezo.mama.ui.forum.EditTopicActivity;

class EditTopicClickListener implements View.OnClickListener {

	final HomeFragment fragment;
	EditTopicClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		EditTopicActivity.start(fragment.getActivity());
	}
}
