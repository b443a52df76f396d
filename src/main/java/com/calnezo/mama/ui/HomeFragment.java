/*
 * Builds the home screen: a title bar with a banner, an edit button and two day tabs, above a
 * two-page ViewPager. Page 0 is the forum list and page 1 the school list, and each list is
 * trimmed to one page of results. The helper classes in this package keep a reference to this
 * fragment and read its package-private fields, so the tabs, pager, banner and edit button are
 * state shared between them. onCreateView finds the views and creates the list fragments.
 * onActivityCreated then wires the listeners, starts the banner load and sets the pager adapter,
 * and onStart resets the view to the forum page.
 */
package com.calnezo.mama.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.Content;
import com.calnezo.mama.sdk.model.Topic;
import com.calnezo.mama.sdk.protocol.ContentResponse;
import com.calnezo.mama.sdk.protocol.TopicListResponse;
import com.calnezo.mama.ui.base.BaseFragment;
import com.calnezo.mama.ui.base.BaseListFragment;
import com.calnezo.mama.ui.forum.TopicListAdapter;
import com.calnezo.mama.ui.school.SchoolTopicListAdapter;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.Transaction;
import com.calnezo.support.ui.CacheableImageView;
import com.calnezo.support.ui.adapter.BaseAdapter;

public class HomeFragment extends BaseFragment {
	ViewPager viewPager;
	private HomePagerAdapter pagerAdapter;
	private SchoolTopicFragment schoolFragment;
	private ForumTopicFragment forumFragment;
	ImageView editTopicButton;
	CacheableImageView bannerImage;
	TextView bannerName;

	/**
	 * This is the school list on the home page. ContentLoadCallback wraps its loads so that only
	 * one page is ever requested. Public and static, so the system can make it anew on restore.
	 */
	public static class SchoolTopicFragment extends BaseListFragment<Content, ContentResponse> {
		private Button enterButton;

		@Override
		public int getStartPage() {
			// School pages count from 0, as in SchoolCatalogFragment.
			return 0;
		}

		@Override
		public String getFrameTitle() {
			return null;
		}

		@Override
		public void requestPage(int page, ResultCallback<Transaction, ContentResponse> callback) {
			// The school list is fetched with the string "0" as second argument, and the list's
			// own callback is wrapped in ContentLoadCallback.
			App.getMamaManager().getContentList(page, "0", new ContentLoadCallback(this, callback));
		}

		@Override
		public void showEmpty() {
		}

		@Override
		public BaseAdapter<Content> createAdapter(Context context) {
			// The context argument is not used; the adapter is built on the fragment's activity.
			SchoolTopicListAdapter adapter = new SchoolTopicListAdapter(getActivity());
			adapter.setCateId(1);
			return adapter;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			// The footer button is inflated without a parent and added to the list as a footer.
			// The frame's view, not the footer, is returned as the fragment's view.
			View view = inflater.inflate(R.layout.simple_button, null);
			enterButton = (Button) view.findViewById(R.id.enter);
			listView.getRefreshableView().addFooterView(view);
			enterButton.setText("进入妈妈学堂");
			return getFrame().getView();
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Giving the footer button the menu_school id lets a listener that switches on view
			// id, such as MainActivity's, treat it as the school menu entry. The object from
			// getActivity() must implement View.OnClickListener.
			enterButton.setId(R.id.menu_school);
			enterButton.setOnClickListener((View.OnClickListener) getActivity());
		}
		
		@Override
		public String getTitle() {
			return "今日学堂";
		}
	}

	/**
	 * Forum list on the home page; TopicLoadCallback wraps its loads so that no next page is
	 * offered. It is public and static like the school list so it can be recreated on restore, and
	 * it keeps the base start page.
	 */
	public static class ForumTopicFragment extends BaseListFragment<Topic, TopicListResponse> {
		private Button enterButton;

		@Override
		public String getFrameTitle() {
			return null;
		}

		@Override
		public void requestPage(int page, ResultCallback<Transaction, TopicListResponse> callback) {
			App.getMamaManager().getTopicList(page, new TopicLoadCallback(this, callback));
		}

		@Override
		public void showEmpty() {
		}

		@Override
		public BaseAdapter<Topic> createAdapter(Context context) {
			TopicListAdapter adapter = new TopicListAdapter(getActivity());
			adapter.setCanOpenUserHome(true);
			return adapter;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			View view = inflater.inflate(R.layout.simple_button, null);
			enterButton = (Button) view.findViewById(R.id.enter);
			listView.getRefreshableView().addFooterView(view);
			enterButton.setText("进入妈妈论坛");
			return getFrame().getView();
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			// A successful result for request 433 reloads the forum list.
			case 433:
				if (resultCode == Activity.RESULT_OK) {
					onReload();
				}
				break;
			}
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			// Same wiring as the school footer, except that the id and listener are set before
			// super.onActivityCreated runs rather than after.
			enterButton.setId(R.id.menu_forum);
			enterButton.setOnClickListener((View.OnClickListener) getActivity());
			super.onActivityCreated(savedInstanceState);
		}
		
		@Override
		public String getTitle() {
			return "今日论坛";
		}
	}

	/**
	 * Index 0 is the forum tab and index 1 the school tab, matching the pager positions, which
	 * lets PageChangeListener use the page number as the tab index.
	 */
	ViewGroup[] dayTabs = new ViewGroup[2];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		getFrame().inflateContent(R.layout.frag_main);
		getFrame().setTitleBarLayout(R.layout.topic_title);
		getFrame().setTitle("幸孕妈妈");
		View titleView = getFrame().getView();
		dayTabs[0] = (ViewGroup) titleView.findViewById(R.id.today_forum);
		dayTabs[1] = (ViewGroup) titleView.findViewById(R.id.today_school);
		viewPager = (ViewPager) titleView.findViewById(R.id.viewpage);

		// The list fragments are created once. A pagerAdapter finds the ones already in the child
		// fragment manager, restored ones included, and hands them back through instantiateItem.
		if (forumFragment == null) {
			schoolFragment = new SchoolTopicFragment();
			forumFragment = new ForumTopicFragment();
		}
		bannerImage = (CacheableImageView) titleView.findViewById(R.id.banner_img);
		bannerName = (TextView) titleView.findViewById(R.id.banner_name);
		editTopicButton = (ImageView) titleView.findViewById(R.id.edit_topic);
		return getFrame().getView();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The banner load reports to BannerCallback, which shows or hides the banner once a topic
		// or null arrives.
		App.getMamaManager().loadHomeBanner(getActivity(), new BannerCallback(this));

		dayTabs[0].setOnClickListener(new ForumTabClickListener(this));
		dayTabs[1].setOnClickListener(new SchoolTabClickListener(this));
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		editTopicButton.setOnClickListener(new EditTopicClickListener(this));

		// The adapter outlives the view. When the view is made again for the same fragment
		// instance, the existing adapter is set on the new pager.
		if (pagerAdapter == null) {
			pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
			viewPager.setAdapter(pagerAdapter);
		} else {
			viewPager.setAdapter(pagerAdapter);
		}
		// With two pages, a limit of 1 keeps the page next to the current one alive, so both lists
		// stay created while the user flips between them.
		viewPager.setOffscreenPageLimit(1);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start returns to the forum page. The tabs are also set directly, so they are right
		// even if no page change is reported.
		viewPager.setCurrentItem(0, true);
		updateDayTab(0, true);
		updateDayTab(1, false);
	}

	/**
	 * Checks or unchecks the tab's date_txt radio and shows its v_line or makes it INVISIBLE,
	 * which keeps the line's space. An index past the array is ignored; for example,
	 * updateDayTab(1, false) clears the school tab.
	 */
	void updateDayTab(int tabId, boolean highlight) {
		if (tabId < dayTabs.length) {
			ViewGroup tab = dayTabs[tabId];
			((RadioButton) (tab.findViewById(R.id.date_txt))).setChecked(highlight);
			if (highlight) {
				tab.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
			} else {
				tab.findViewById(R.id.v_line).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public String getTitle() {
		return "首页";
	}

	@Override
	public void onReload() {
		// Reloads both lists through the fields, which instantiateItem keeps pointed at the
		// fragments the pager actually shows.
		forumFragment.onReload();
		schoolFragment.onReload();
	}

	/**
	 * Serves the two list fragments to the pager by position: 0 for the forum list and 1 for the
	 * school list.
	 */
	private class HomePagerAdapter extends FragmentPagerAdapter {

		public HomePagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return (position == 0) ? forumFragment : schoolFragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The fragment shown may be a restored one, which onReload must reach.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				forumFragment = (ForumTopicFragment) fragment;
			} else {
				schoolFragment = (SchoolTopicFragment) fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
