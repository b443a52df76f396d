/*
 * Hosts the app's main screen: a sliding layout with a main menu and a user menu beside one
 * fragment area. Menu clicks reach onClick, which either swaps the shown fragment through
 * switchFragment or opens another screen. switchFragment keeps currentFragment, which onRetry, the
 * login callbacks and updateMenuHighlight all read. The user menu shows login or the current
 * user's details depending on whether there is a current user. A first back press only opens a
 * two-second window in which a second press exits.
 */
package com.calnezo.mama.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.MamaManager;
import com.calnezo.mama.sdk.model.UserMo;
import com.calnezo.mama.ui.about.AboutFragment;
import com.calnezo.mama.ui.base.BaseActivity;
import com.calnezo.mama.ui.base.BaseFragment;
import com.calnezo.mama.ui.forum.TopicListFragment;
import com.calnezo.mama.ui.school.SchoolCatalogFragment;
import com.calnezo.mama.ui.user.ChangePwdActivity;
import com.calnezo.mama.ui.user.UpdateUserInfoActivity;
import com.calnezo.mama.ui.user.UserHomeActivity;
import com.calnezo.mama.ui.user.UserProvider;
import com.calnezo.mama.ui.user.UserReplyFragment;
import com.calnezo.mama.ui.user.UserTopicListFragment;
import com.calnezo.support.ui.SlidingLayout;
import com.calnezo.support.util.Logger;
import com.calnezo.support.util.ToastUtils;
import com.calnezo.support.util.ViewTagBinder;

/**
 * 程序的主Activity
 * 
 * 
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, UserProvider {
	private SlidingLayout slidingLayout;
	private BaseFragment currentFragment;
	/**
	 * Every id here gets this activity as its click listener in initViews and has its background
	 * reset in updateMenuHighlight, so each id must exist in the ac_main layout.
	 */
	private int[] menuIds = new int[] { R.id.menu_home, R.id.menu_forum, R.id.menu_school, R.id.menu_feedback, R.id.menu_checkupdate, R.id.menu_about,
			R.id.user_send_topic, R.id.user_reply_topic, R.id.user_update_info, R.id.user_change_pwd, R.id.login, R.id.logout };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_main);
        Logger.d("BaseFragment", "mainactivity Create");
		initViews();

	}

	public void initViews() {
		slidingLayout = (SlidingLayout) findViewById(R.id.sliding_layout);

		showHomeFragment();

		for (int index = 0; index < menuIds.length; index++) {
			findViewById(menuIds[index]).setOnClickListener(this);
		}
		
		updateUserMenu();
	}

	public void showHomeFragment() {
		switchFragment(R.id.menu_home);
	}
	
	public void showForumFragment() {
		switchFragment(R.id.menu_forum);
	}
	
	/**
	 * With no user, the profile fields and logout are hidden, and login is shown with the default
	 * icon. Otherwise the reverse applies: the user's fields are bound to the user menu and the
	 * gender icon is set.
	 */
	public void updateUserMenu() {
		if (App.getMamaManager().getCurrentUser() == null) {
			getViewHelper().hide(R.id.user_sex);
			getViewHelper().hide(R.id.user_email);
			getViewHelper().hide(R.id.user_nick);
			getViewHelper().hide(R.id.logout);
			getViewHelper().show(R.id.login);
			getViewHelper().setImage(R.id.user_icon, R.drawable.def_usericon);
		} else {
			getViewHelper().show(R.id.user_sex);
			getViewHelper().show(R.id.user_nick);
			getViewHelper().show(R.id.user_email);
			getViewHelper().show(R.id.logout);
			getViewHelper().hide(R.id.login);
			ViewTagBinder.bindView(findViewById(R.id.user_menu), App.getMamaManager().getCurrentUser());
			MamaManager.setGenderView((ImageView) findViewById(R.id.user_sex), null, App.getMamaManager().getCurrentUser().gender);
		}
	}

	@Override
	public void onRetry() {
		if (currentFragment != null) {
			currentFragment.onReload();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 433 with RESULT_OK reloads whichever fragment is current, through onRetry.
		case 433:
			if (resultCode == RESULT_OK) {
				onRetry();
			}
			break;
		}
	}

    @Override
    public void onResume() {
    	super.onResume();
		// Only a logged-in user refreshes the menu here; the logged-out state is drawn by the
		// logout branch of onClick, which calls updateUserMenu itself.
		if(App.getMamaManager().getCurrentUser() != null) {
			updateUserMenu();
		}
        com.umeng.a.a_2.b(this);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
        com.umeng.a.a_2.a(this);
    }

	/**
	 * Does nothing without a logged-in user; otherwise it opens UserHomeActivity.
	 */
	public void onUserIconClick(View view) {
		if(App.getMamaManager().getCurrentUser() == null) {
			return ;
		}
		startActivity(new Intent(this, UserHomeActivity.class));
	}
	
	public void onMenuClick(View view) {
		slidingLayout.slidingToShow(R.id.main_menu);
	}
	
	public void onUserMenuClick(View view) {
		slidingLayout.slidingToShow(R.id.user_menu);
	}
	
	@Override
	protected String getPageName() {
		return null;
	}

	/**
	 * Set by the first back press, which shows a toast saying to press back again to exit, and
	 * cleared by ExitResetTask 2000 ms later. While the flag is true, back runs the normal
	 * handling.
	 */
	boolean exitPending = false;
	@Override
	public void onBackPressed() {
		if(!exitPending) {
			exitPending = true;
			ToastUtils.showShortToast(this, "再按一次返回退出应用");
			slidingLayout.getHandler().postDelayed(new ExitResetTask(this), 2000);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Shows the fragment for a menu id, found by a tag made from the id's decimal string. An
	 * existing fragment is attached and shown; otherwise a new one from createFragment is added.
	 * Either way the previous fragment is hidden and detached, unless it is the same one.
	 */
	public void switchFragment(int fragmentId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment newFragment = getSupportFragmentManager().findFragmentByTag("" + fragmentId);
		if (newFragment == null) {
			newFragment = createFragment(fragmentId);

			if (currentFragment != null) {
				ft.hide(currentFragment);
				ft.detach(currentFragment);
			}
			ft.add(R.id.main_fragment, newFragment, "" + fragmentId);
		} else {
			if (currentFragment != null && currentFragment != newFragment) {
				ft.hide(currentFragment);
				ft.detach(currentFragment);
			}
			ft.attach(newFragment);
			ft.show(newFragment);
		}

		currentFragment = (BaseFragment) newFragment;
		ft.commit();
		// Running the transaction now attaches the fragment before this method returns. A caller
		// such as onClick can then reload it right away, and findFragmentByTag finds it.
		getSupportFragmentManager().executePendingTransactions();
		updateMenuHighlight();
	}

	private Fragment createFragment(int fragmentId) {
		// Only these six ids produce a fragment; any other id returns null.
		Fragment fragment = null;
		switch (fragmentId) {
		case R.id.user_send_topic:
			fragment = new UserTopicListFragment();
			break;
		case R.id.user_reply_topic:
			fragment = new UserReplyFragment();
			break;
		case R.id.menu_home:
			fragment = new HomeFragment();
			break;
		case R.id.menu_forum:
			fragment = new TopicListFragment();
			break;
		case R.id.menu_school:
			fragment = new SchoolCatalogFragment();
			break;
		case R.id.menu_about:
			fragment = new AboutFragment();
			break;
		}
		return fragment;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_send_topic:
		case R.id.user_reply_topic:
			// The lookup is made before switching, so only a fragment that already existed, and is
			// now reattached, gets reloaded.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + view.getId());
			switchFragment(view.getId());
			if (fragment != null) {
				currentFragment.onReload();
			}
			break;
		case R.id.menu_home:
		case R.id.menu_forum:
		case R.id.menu_school:
		case R.id.menu_about:
			switchFragment(view.getId());
			break;
		case R.id.menu_feedback:
			App.getMamaManager().initFeedback(this);
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top); 
			break;
		case R.id.menu_checkupdate:
			com.umeng.update.c.a(this);
	        com.umeng.update.c.a(new UpdateCallback(this));
			break;
		case R.id.login:
			startLogin();
			break;
		case R.id.user_update_info:
			startActivity(new Intent(this, UpdateUserInfoActivity.class));
			break;
		case R.id.user_change_pwd:
			startActivity(new Intent(this, ChangePwdActivity.class));
			break;
		case R.id.logout:
			App.getMamaManager().logout();
			updateUserMenu();
			break;
		}
	}

	public void updateMenuHighlight() {
		// First every LinearLayout menu entry gets the menu background back. Then the entry
		// matching the current fragment's class gets the highlight color. A fragment of none of
		// these classes leaves highlightId at 0, so nothing is highlighted.
		int highlightId = 0;

		if (currentFragment != null) {
			for (int index = 0; index < menuIds.length; index++) {
				View menuView = findViewById(menuIds[index]);
				if (menuView instanceof LinearLayout)
					menuView.setBackgroundColor(getResources().getColor(R.color.menu_background));
			}

			if (currentFragment instanceof HomeFragment) {
				highlightId = R.id.menu_home;
			} else if (currentFragment instanceof TopicListFragment) {
				highlightId = R.id.menu_forum;
			} else if (currentFragment instanceof SchoolCatalogFragment) {
				highlightId = R.id.menu_school;
			} else if (currentFragment instanceof AboutFragment) {
				highlightId = R.id.menu_about;
			} else if (currentFragment instanceof UserTopicListFragment) {
				highlightId = R.id.user_send_topic;
			} else if (currentFragment instanceof UserReplyFragment) {
				highlightId = R.id.user_reply_topic;
			}

			if (highlightId != 0)
				findViewById(highlightId).setBackgroundColor(0xFFDDDDDD);
		}
	}
	
	@Override
	public void onLoginSuccess() {
		if (currentFragment != null) {
			currentFragment.onPageShow();
		}
	}

	@Override
	public void onLoginFailed() {
		if(currentFragment != null) {
			currentFragment.onPageHide();
		}
		if(currentFragment instanceof UserTopicListFragment || currentFragment instanceof UserReplyFragment) {
			showHomeFragment();
		}
	}

	@Override
	public UserMo getUserMo() {
		if(App.getMamaManager().getCurrentUser() == null) {
			startLogin();
		}
		return App.getMamaManager().getCurrentUser();
	}

}
