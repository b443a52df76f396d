/*
 * Opens the topic detail screen for the banner's topic. It puts the topic in the intent under
 * Topic.name and starts it from the activity of the fragment that the callback holds.
 */
package com.calnezo.mama.ui;

import android.content.Intent;
import android.view.View;

import com.calnezo.mama.sdk.model.Topic;
import com.calnezo.mama.ui.forum.TopicDetailActivity;

class BannerClickListener implements View.OnClickListener {

	final BannerCallback callback;
	final Topic topic;
	
	BannerClickListener(BannerCallback callback, Topic topic) {
		this.callback = callback;
		this.topic = topic;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(callback.fragment.getActivity(), TopicDetailActivity.class);
		intent.putExtra(Topic.name, topic);
		callback.fragment.getActivity().startActivity(intent);
	}
}
