/*
 * Fills in the home banner once its topic has loaded. A topic shows the banner with the resolved
 * image and title, and makes the image open that topic. A null result hides the banner.
 */
package com.calnezo.mama.ui;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.Topic;
import com.calnezo.support.transaction.ResultCallback;

class BannerCallback implements ResultCallback<Void, Topic> {

	final HomeFragment fragment;
	BannerCallback(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(Void v, Topic result) {
		if(result != null) {
			fragment.getViewHelper().show(R.id.banner);
			// The resolved URL is written back into the topic, so the topic handed to the click
			// listener carries it too.
			result.imageUrl = App.getMamaManager().getImageUrl(result.imageUrl);
			fragment.bannerImage.setUrl(result.imageUrl);
			fragment.bannerName.setText(result.title);
			fragment.bannerImage.setOnClickListener(new BannerClickListener(this, result));
		} else {
			fragment.getViewHelper().hide(R.id.banner);
		}
	}
}
