/*
 * Shows one topic with its replies in a paged list. The activity reads the topic from the intent,
 * converts the author's icon to a thumbnail URL, and hosts a ReplyListFragment that reads topic
 * and author back from it. The fragment binds the topic both as list header and as the empty view,
 * and loads replies page by page. ReplyListAdapter binds each reply and, recursively, the reply it
 * answers. When EditReplyActivity returns RESULT_OK for request 432, onRetry reloads the fragment,
 * which also refetches the topic.
 */
package com.calnezo.mama.ui.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.Reply;
import com.calnezo.mama.sdk.model.Topic;
import com.calnezo.mama.sdk.model.UserMo;
import com.calnezo.mama.sdk.protocol.ReplyListResponse;
import com.calnezo.mama.ui.ContentDataAdapter;
import com.calnezo.mama.ui.base.BaseFragment;
import com.calnezo.mama.ui.base.BaseListFragment;
import com.calnezo.mama.ui.base.FillFragmentActivity;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.Transaction;
import com.calnezo.support.ui.CacheableImageView;
import com.calnezo.support.ui.adapter.BaseAdapter;
import com.calnezo.support.util.DensityUtils;
import com.calnezo.support.util.ViewTagBinder;

/**
 * 帖子详情
 */
public class TopicDetailActivity extends FillFragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getFrame().setTitleBarLayout(R.layout.back_title);
		topic = (Topic)getIntent().getSerializableExtra(Topic.name);
		// A missing topic closes the screen, since the fragment dereferences activity.topic
		// throughout.
		if (topic == null)
		{
			finish();
		}
		else
		{
			author = topic.sendPostUser;
			if (author != null)
			{
				// Rewritten in place on the author object, so the header binds the thumbnail URL.
				author.userIcon = App.getMamaManager().getThumbUrl(author.userIcon);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 432 is the request code EditReplyActivity.start uses; only a successful post triggers
		// the reload.
		if (requestCode == 432 && resultCode == RESULT_OK)
		{
			onRetry();
		}
	}

	@Override
	public void onRetry()
	{
		// replyFragment is set in createFragment and again in onAttach, so it points at the live
		// fragment even after a restore.
		replyFragment.onReload();
	}

	/**
	 * Public and static, so the system can make it anew on restore; it reads the topic and author
	 * of the activity it is attached to.
	 */
	public static class ReplyListFragment extends BaseListFragment<Reply, ReplyListResponse>
	{
		TopicDetailActivity activity;

		@Override
		public void onAttach(Activity attached)
		{
			super.onAttach(attached);
			// The cast requires the fragment to be hosted by a TopicDetailActivity.
			activity = (TopicDetailActivity)attached;
			// A restored fragment is the one a posted reply reloads.
			activity.replyFragment = this;
		}

		@Override
		public String getTitle()
		{
			return null;
		}

		@Override
		public void onListViewCreated(LayoutInflater inflater, View view, ListView listView)
		{
			// The header shows the topic itself above the replies.
			headerView = inflater.inflate(R.layout.topic_header, null);
			bindHeader(headerView);
			listView.addHeaderView(headerView);

			View replyButton = view.findViewById(R.id.replay);
			replyButton.setOnClickListener(new ReplyClickListener(this));

			// The base layout's empty view is replaced by one that also shows the topic, so a
			// topic with no replies still displays its content; the replacement keeps the
			// ltm_withoutdata id so lookups by that id find it.
			View emptyView = view.findViewById(R.id.ltm_withoutdata);
			ViewGroup container = (ViewGroup)emptyView.getParent();
			container.removeView(emptyView);
			emptyView = inflater.inflate(R.layout.topic_empty_reply, null);
			bindHeader(emptyView);
			emptyView.setId(R.id.ltm_withoutdata);
			container.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			View replyBtn = emptyView.findViewById(R.id.ltm_empty_btn);
			replyBtn.setOnClickListener(new ReplyButtonListener(this));
		}

		View headerView;

		/**
		 * Used for both the list header and the empty view. The content container is optional;
		 * when present, its children are rebuilt from activity.topic.content through
		 * ContentDataAdapter, one view per item, with no recycling.
		 */
		public void bindHeader(View headerView)
		{
			ViewGroup contentContainer = (ViewGroup)headerView.findViewById(R.id.content_data_container);
			if (contentContainer != null)
			{
				contentContainer.removeAllViews();
				ContentDataAdapter contentAdapter = new ContentDataAdapter(getActivity());
				contentAdapter.addItems(activity.topic.content);
				for (int i = 0; i < contentAdapter.getCount(); ++i)
				{
					contentContainer.addView(contentAdapter.getView(i, null, contentContainer));
				}
			}
			TextView textView = (TextView)headerView.findViewById(R.id.topic_createtime);
			// Shows the topic's creation time relative to now.
			App.getMamaManager().setRelativeTime(textView, activity.topic.gmtCreate.getTimeInMillis());
			ViewTagBinder.bindView(headerView, activity.topic, activity.author);
		}

		@Override
		public int getLayoutResId()
		{
			return R.layout.reply_list;
		}

		@Override
		public void showEmpty()
		{
			getFrame().showEmptyView();
		}

		@Override
		public BaseAdapter<Reply> createAdapter(Context context)
		{
			// ReplyListAdapter is an inner class, so it is created through the activity instance.
			ReplyListAdapter listAdapter = activity.new ReplyListAdapter(context);
			listAdapter.setTopic(activity.topic);
			return listAdapter;
		}

		@Override
		public void requestPage(int pageNumber, ResultCallback<Transaction, ReplyListResponse> callback)
		{
			// Replies are fetched page by page for this topic; the base class supplies the
			// callback.
			App.getMamaManager().getReplyList(activity.topic.id, pageNumber, callback);
		}

		@Override
		public void onReload()
		{
			// Besides reloading the reply pages, refetches the topic itself through
			// TopicLoadCallback.
			super.onReload();
			App.getMamaManager().getTopic(activity.topic.id, new TopicLoadCallback(this));
		}

		@Override
		public String getFrameTitle()
		{
			return null;
		}
	}

	/**
	 * Held as BaseFragment, which is enough for onRetry to call onReload.
	 */
	private BaseFragment replyFragment;

	@Override
	public Fragment createFragment()
	{
		replyFragment = new ReplyListFragment();
		return replyFragment;
	}

	Topic topic;

	private UserMo author;


	/**
	 * 回复列表适配器
	 */
	class ReplyListAdapter extends BaseAdapter<Reply>
	{
		final TopicDetailActivity activity = TopicDetailActivity.this;

		public ReplyListAdapter(Context context)
		{
			super(context);
		}

		public void setTopic(Topic topic)
		{
			this.topic = topic;
		}

		Topic topic;

		@Override
		public View getView(int position, View v, ViewGroup parent)
		{
			return bindReply(getItem(position), position, v, parent);
		}

		/**
		 * 加载一条回复
		 *
		 * @param reply    回复数据
		 * @param position 所在的位置,< 0 表示不是reply而是subreply
		 */
		private View bindReply(Reply reply, int position, View v, ViewGroup parent)
		{
			reply.replyUserIcon = App.getMamaManager().getThumbUrl(reply.replyUserIcon);
			reply.replyPostsImage = App.getMamaManager().getImageUrl(reply.replyPostsImage);
			// Reply images are capped at 120dp high, converted to pixels for the screen density.
			int maxImageHeight = DensityUtils.dp2px(parent.getContext(), 120.0F);
			UserMo author = reply.replyUser;
			if (author != null)
			{
				author.userIcon = App.getMamaManager().getThumbUrl(author.userIcon);
			}
			// A recycled view is reused, so every visibility, listener and nested view below is
			// set again to clear the previous reply's state.
			if (v == null)
			{
				v = mInflater.inflate(R.layout.reply_item, null);
			}
			TextView textView = (TextView)v.findViewById(R.id.create_time);
			App.getMamaManager().setRelativeTime(textView, reply.gmtCreate.getTimeInMillis());
			if (TextUtils.isEmpty(reply.replyPostsImage))
			{
				v.findViewById(R.id.reply_img).setVisibility(View.GONE);
			}
			else
			{
				v.findViewById(R.id.reply_img).setVisibility(View.VISIBLE);
				((CacheableImageView)v.findViewById(R.id.reply_img)).setMaxHeight(maxImageHeight);
			}
			ViewTagBinder.bindView(v, reply, author);
			if (position < 0)
			{
				//回复的回复不需要显示回复按钮
				v.findViewById(R.id.reply).setVisibility(View.GONE);
			}
			else
			{
				v.findViewById(R.id.reply).setVisibility(View.VISIBLE);
			}
			v.findViewById(R.id.user_icon).setOnClickListener(new UserProfileClickListener(this, author));
			v.findViewById(R.id.reply).setOnClickListener(new ReplyEditClickListener(this, reply));
			FrameLayout subViewContainer = (FrameLayout)v.findViewById(R.id.subview);
			// Cleared first because a recycled row may still hold an earlier reply's nested view.
			subViewContainer.removeAllViews();
			if (reply.reply != null)
			{
				subViewContainer.setVisibility(View.VISIBLE);
				// The nested reply is bound with position -1 into a fresh view, which hides its
				// reply button. This recurses along the reply.reply chain; for example, a reply
				// quoting a reply that quotes another yields two nested levels.
				View subView = bindReply(reply.reply, -1, null, subViewContainer);
				subViewContainer.addView(subView);
			}
			else
			{
				subViewContainer.setVisibility(View.GONE);
			}
			return v;
		}
	}

	@Override
	protected String getPageName()
	{
		return "论坛帖子及回复";
	}
}
