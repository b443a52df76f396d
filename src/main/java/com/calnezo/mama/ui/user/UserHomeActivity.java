/*
 * Shows a user's profile header above a two-page pager, with page 0 for the user's own topics and
 * page 1 for the topics they replied to, and one tab per page. The user comes from the "user"
 * intent extra, or else is the signed-in user; if neither exists, login is started. Tab clicks and
 * swipes both go through selectTab, so the marked tab matches the page. Fragments read the user
 * through UserProvider, and onRetry reloads both lists.
 */
package com.calnezo.mama.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.UserMo;
import com.calnezo.mama.ui.base.BaseActivity;
import com.calnezo.support.util.ViewTagBinder;

/**
 * 用户个人主页，包含该用户发的帖子和参与的帖子
 */
public class UserHomeActivity extends BaseActivity implements UserProvider {

    private HomePagerAdapter pagerAdapter;

    private UserReplyFragment replyFragment;

    private UserTopicListFragment sendFragment;

    private UserMo user;

    /**
     * The index matches the pager page: 0 is the own-topics tab and 1 the replied-topics tab.
     */
    ViewGroup tabs[] = new ViewGroup[2];

    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFrame().inflateContent(R.layout.ac_user_home);
        getFrame().setTitleBarLayout(R.layout.back_title);
        getFrame().setTitle("用户中心");
        // The views are built before the user is known. The fragments read the user later through
        // getUserMo().
        initViews();
        user = (UserMo) getIntent().getSerializableExtra("user");

        if (user == null) {
            if (App.getMamaManager().getCurrentUser() == null) {
                startLogin();
                // Returns before showUserInfo; onLoginSuccess shows the user once login succeeds,
                // and onLoginFailed closes the screen.
                return;
            }
            // 未指定用户，显示当前用户信息
            user = App.getMamaManager().getCurrentUser();
        }

        showUserInfo();
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        UserMo newUser = (UserMo) newIntent.getSerializableExtra("user");
        if (newUser == null) {
            // An intent without a user closes the screen rather than keeping the previous user.
            finish();
        } else {
            if (user != null && newUser.id == user.id) {
                // 同一用户，无需刷新
            } else {
                user = newUser;
                // A new adapter is set for the new user; it hands back the fragments already in the
                // fragment manager. The new user's info shows and both lists reload.
                initViews();
                showUserInfo();
                onRetry();
            }
        }
    }

    @Override
    public void onRetry() {
        // Each call reloads both lists through the fragments the pager last instantiated.
        replyFragment.onReload();
        sendFragment.onReload();
    }

    /**
     * 显示用户个人信息
     */
    public void showUserInfo() {
        ViewTagBinder.bindView(findViewById(R.id.user_info_container), user);
    }

    public void initViews() {
        // Fresh instances, which getItem hands out only for pages that the fragment manager has no
        // fragment for yet.
        replyFragment = new UserReplyFragment();
        sendFragment = new UserTopicListFragment();
        tabs[0] = (ViewGroup) findViewById(R.id.user_send_topic);
        tabs[1] = (ViewGroup) findViewById(R.id.user_reply_topic);

        pager = (ViewPager) findViewById(R.id.viewpage);

        tabs[0].setOnClickListener(new SendTabClickListener(this));

        tabs[1].setOnClickListener(new ReplyTabClickListener(this));

        pager.setOnPageChangeListener(new PageChangeListener(this));
        pagerAdapter = new HomePagerAdapter(this.getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // With two pages, a limit of 1 keeps both fragments alive, so both exist when onRetry
        // reloads them.
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(0, true);
        // Starts with the first tab marked, to match page 0.
        selectTab(0, true);
        selectTab(1, false);
    }

    @Override
    public UserMo getUserMo() {
        return user;
    }

    /**
     * 设置tab选中或非选中
     * 
     * @param position
     * @param isSelected
     */
    final void selectTab(int position, boolean isSelected) {
        // Positions past the two tabs are ignored.
        if (position >= tabs.length)
            return;
        ViewGroup tab = tabs[position];
        ((RadioButton) tab.findViewById(R.id.date_txt)).setChecked(isSelected);
        if (isSelected) {
            tab.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
        } else {
            tab.findViewById(R.id.v_line).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        // After a login triggered from onCreate, the signed-in user is shown and the lists reload.
        user = App.getMamaManager().getCurrentUser();
        showUserInfo();
        onRetry();
    }

    @Override
    public void onLoginFailed() {
        super.onLoginFailed();
        finish();
    }

    @Override
    protected String getPageName() {
        return "用户中心";
    }

    private class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 shows the user's topics and any other page the replies, matching the tab
            // order.
            if (position == 0) {
                return sendFragment;
            } else {
                return replyFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment shown may be one the fragment manager already holds, which onRetry
            // must reach.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                sendFragment = (UserTopicListFragment) fragment;
            } else {
                replyFragment = (UserReplyFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages, matching the two tabs.
            return 2;
        }
    }

}
