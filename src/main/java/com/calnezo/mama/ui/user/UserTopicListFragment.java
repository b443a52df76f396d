/*
 * Paged list of the topics one user has posted, fetched a page at a time through the shared
 * manager and shown with TopicListAdapter. The user comes from a host activity that implements
 * UserProvider; otherwise it is the logged-in user, and if nobody is logged in a login is started
 * instead. The title, the empty-state message and the behaviour on hide all depend on whether the
 * host is MainActivity. Each time the page is shown the list reloads.
 */
package com.calnezo.mama.ui.user;

import android.content.Context;
import android.os.Bundle;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.Topic;
import com.calnezo.mama.sdk.model.UserMo;
import com.calnezo.mama.sdk.protocol.TopicListResponse;
import com.calnezo.mama.ui.MainActivity;
import com.calnezo.mama.ui.base.BaseActivity;
import com.calnezo.mama.ui.base.BaseListFragment;
import com.calnezo.mama.ui.forum.TopicListAdapter;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.Transaction;
import com.calnezo.support.ui.adapter.BaseAdapter;

public class UserTopicListFragment extends BaseListFragment<Topic, TopicListResponse> {
    
    /**
     * Set on every successful requestPage call and read later by showEmpty to choose the pronoun.
     */
    private UserMo user;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title bar layout is swapped in before the title is set, because setTitleBarLayout
        // removes the bar's old children along with any earlier title view.
        getFrame().setTitleBarLayout(R.layout.topic_title);
        getFrame().setTitle(getFrameTitle());
        getFrame().getView().findViewById(R.id.edit_topic).setOnClickListener(new EditTopicClickListener(this));
    }

    @Override
    public String getTitle() {
        // Only the MainActivity host gets a fixed title; any other host gets null. getFrameTitle
        // below applies the same rule.
        if (this.getHostActivity() instanceof MainActivity) {
            return "发表的帖子列表";
        } else {
            return null;
        }
    }

    @Override
    public String getFrameTitle() {
        if (this.getHostActivity() instanceof MainActivity) {
            return "发表的帖子列表";
        } else {
            return null;
        }
    }

    @Override
    public void requestPage(int pageIndex, ResultCallback<Transaction, TopicListResponse> callback) {
        // A UserProvider host takes precedence over the logged-in user, so another user's profile
        // lists that user's topics. Each early return exits without invoking callback.
        if (this.getHostActivity() instanceof UserProvider) {
            this.user = ((UserProvider)this.getHostActivity()).getUserMo();
            if (this.user == null)
                return;
        } else {
            if (App.getMamaManager().getCurrentUser() != null) {
                this.user = App.getMamaManager().getCurrentUser();
            } else {
                if (this.getHostActivity() instanceof BaseActivity)  {
                    ((BaseActivity)this.getHostActivity()).startLogin();
                }
                return;
            }
            
        }
        App.getMamaManager().getUserTopicList(this.user.id, pageIndex, callback);
    }

    @Override
    public void showEmpty() {
        if (getHostActivity() instanceof MainActivity) {
            getFrame().showEmpty("您还没有发过帖子！", "赶紧去论坛吧!", "去论坛", new EmptyViewClickListener(this));
        } else {
            // The pronoun depends only on whether gender equals "f"; the sub-hint is empty and the
            // button text is null, so BasePage hides the button.
            getFrame().showEmpty((this.user.gender.equals("f")?"她":"他")+"...什么都没留下(︶︿︶)", "", null, null);
        }

    }

    @Override
    public BaseAdapter<Topic> createAdapter(Context context) {
        return new TopicListAdapter(context);
    }

    @Override
    public void onPageShow() {
        // Reloading on every show keeps the list current after the user posts or edits a topic
        // elsewhere.
        this.onReload();
    }
    
    @Override
    public void onPageHide() {
        if (getHostActivity() instanceof MainActivity) {
            ((MainActivity)getHostActivity()).showHomeFragment();
        }
    }
}
