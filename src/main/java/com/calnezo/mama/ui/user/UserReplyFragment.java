/*
 * Lists the topics a user has replied to, one page at a time, through TopicListAdapter. The user
 * is found at each page request: from a UserProvider host, or else the signed-in user, and login
 * is started when there is none. Inside MainActivity the fragment has its own titles and an empty
 * state that points to the forum. Elsewhere the empty text names the user by gender.
 */
package com.calnezo.mama.ui.user;

import android.content.Context;
import android.os.Bundle;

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

/**
 * 显示用户回复的贴列表
 */
public class UserReplyFragment extends BaseListFragment<Topic, TopicListResponse> {

    /**
     * Set by requestPage and read by showEmpty for the gendered text.
     */
    private UserMo user = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void showEmpty() {
        if (getActivity() instanceof MainActivity) {
            getFrame().showEmpty("您还没有参与到大家的讨论中！", "赶紧去论坛吧!", "去论坛", new MainActivityClickListener(this));
        } else {
            String her = "";
            // "f" gives 她 and any other gender gives 他.
            if (this.user.gender.equals("f")) {
                her = "她";
            } else {
                her = "他";
            }
            getFrame().showEmpty(her + "...什么都没留下(︶︿︶)", "", null, null);
        }
    }

    @Override
    public BaseAdapter<Topic> createAdapter(Context context) {
        return new TopicListAdapter(context);
    }

    @Override
    public void onPageShow() {
        // Each time the page is shown, the list is reloaded.
        onReload();
    }

    @Override
    public void onPageHide() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showHomeFragment();
        }
    }

    @Override
    public String getTitle() {
        if (getActivity() instanceof MainActivity) {
            return "参与的帖子列表";
        }

        // Outside MainActivity no title is given.
        return null;
    }

    @Override
    public String getFrameTitle() {
        if (getActivity() instanceof MainActivity) {
            return "参与的帖子";
        }
        return null;
    }

    @Override
    public void requestPage(int pageIndex, ResultCallback<Transaction, TopicListResponse> callback) {
        if (getActivity() instanceof UserProvider) {
            user = ((UserProvider) getActivity()).getUserMo();
            // No user means no request is made.
            if (user == null)
                return;
        } else {
            if (App.getMamaManager().getCurrentUser() == null) {
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).startLogin();
                    return;
                } else {
                    return;
                }
            } else {
                user = App.getMamaManager().getCurrentUser();
            }
        }

        // Requests by the resolved user's id; the base list class supplies pageIndex and the
        // callback.
        App.getMamaManager().getReplyTopicList(user.id, pageIndex, callback);
    }

}
