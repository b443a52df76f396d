/*
 * Binds topic summaries into list rows: thumbnail URLs, a picture indicator, the relative creation
 * time, a hot or new tag, and the author's nickname. It also attaches click listeners that open
 * the topic and, when enabled, the author's home page. Rows are recycled, so each visibility is
 * set on every bind.
 */
package com.calnezo.mama.ui.forum;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.Topic;
import com.calnezo.mama.sdk.model.UserMo;
import com.calnezo.support.ui.adapter.BaseAdapter;
import com.calnezo.support.util.Logger;
import com.calnezo.support.util.ViewTagBinder;

public class TopicListAdapter extends BaseAdapter<Topic>
{
    /**
     * Off by default; while off, no icon listener is attached in getView.
     */
    private boolean canOpenUserHome = false;
    public void setCanOpenUserHome(boolean canOpenUserHome) {
        this.canOpenUserHome = canOpenUserHome;
    }
    public TopicListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        Topic topic = getItem(position);
        // The topic and author icon fields are overwritten with thumbnail URLs before binding.
        topic.userIcon = App.getMamaManager().getThumbUrl(topic.userIcon);
        topic.imageUrl = App.getMamaManager().getThumbUrl(topic.imageUrl);
        UserMo author = topic.sendPostUser;
        if (author != null)
        {
            author.userIcon = App.getMamaManager().getThumbUrl(author.userIcon);
        }
        if (v == null)
        {
            v = mInflater.inflate(R.layout.topic_list_item, null);
        }
        View imageContainer = v.findViewById(R.id.content_pic);
        // Optional row views are null-checked and skipped when absent.
        if (imageContainer != null)
        {
            if (!TextUtils.isEmpty(topic.imageUrl))
            {
                imageContainer.setVisibility(View.VISIBLE);
            }
            else
            {
                imageContainer.setVisibility(View.GONE);
            }
        }
        TextView createTimeText = (TextView)v.findViewById(R.id.content_createtime);
        App.getMamaManager().setRelativeTime(createTimeText, topic.gmtCreate.getTimeInMillis());
        ImageView topicTag = (ImageView) v.findViewById(R.id.topic_tag);
        if (topicTag != null)
		{
            topicTag.setVisibility(View.VISIBLE);
            // Reply count wins over age. For example, 12 replies an hour after posting shows hot;
            // 3 replies two hours after posting shows new; 3 replies two days after posting shows
            // no tag.
            if(topic.replyCount >= 10)
			{
                topicTag.setImageResource(R.drawable.tag_hot);
            }
            else if(System.currentTimeMillis() - topic.gmtCreate.getTimeInMillis() < 24 * 60 * 60 * 1000)
            {
                topicTag.setImageResource(R.drawable.tag_new);
            }
            else
            {
                topicTag.setVisibility(View.GONE);
            }
        }
        ViewTagBinder.bindView(v, topic, author);
        TextView userName = (TextView) v.findViewById(R.id.user_name);
        // The name view is hidden when there is no author or no nickname.
        if(author != null && !TextUtils.isEmpty(author.userNick))
        {
            Logger.d("nick" , author.userNick + "," + position);
            userName.setVisibility(View.VISIBLE);
            userName.setText(author.userNick);
        }
        else
        {
            userName.setVisibility(View.GONE);
        }
        //点头像进用户主页
        if (canOpenUserHome) {
            v.findViewById(R.id.user_icon).setOnClickListener(new TopicUserClickListener(this, topic));
        }

        //点击进帖子详情
        v.setOnClickListener(new TopicOpenClickListener(this, topic));
        return v;
    }
}
