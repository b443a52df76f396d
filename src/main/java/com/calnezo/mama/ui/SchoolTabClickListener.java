/*
 * School tab click: highlights tab 1, clears tab 0, then moves the home pager to page 1, the
 * school list.
 */
package com.calnezo.mama.ui;

import android.view.View;

class SchoolTabClickListener implements View.OnClickListener {

	final HomeFragment fragment;
	
	SchoolTabClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.updateDayTab(1, true);
		fragment.updateDayTab(0, false);
		fragment.viewPager.setCurrentItem(1);
	}
}
