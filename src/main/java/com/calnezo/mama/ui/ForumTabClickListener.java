/*
 * Forum tab click: highlights tab 0, clears tab 1, then moves the home pager to page 0, the forum
 * list.
 */
package com.calnezo.mama.ui;

import android.view.View;

class ForumTabClickListener implements View.OnClickListener {

	final HomeFragment fragment;
	
	ForumTabClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.updateDayTab(0, true);
		fragment.updateDayTab(1, false);
		fragment.viewPager.setCurrentItem(0);
	}
}
