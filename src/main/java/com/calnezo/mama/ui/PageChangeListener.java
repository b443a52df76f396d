/*
 * Keeps the home screen's title bar in step with the pager. On each page change it highlights only
 * the tab whose index matches the page, and shows the edit button only on page 0.
 */
package com.calnezo.mama.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	final HomeFragment fragment;
	
	PageChangeListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < fragment.dayTabs.length; i++) {
			if (i == position) {
				fragment.updateDayTab(i, true);
			} else {
				fragment.updateDayTab(i, false);
			}
		}
		// 显示隐藏发帖按钮
		if(position == 0) {
			fragment.editTopicButton.setVisibility(View.VISIBLE);
		} else {
			fragment.editTopicButton.setVisibility(View.GONE);
		}
	}
}
