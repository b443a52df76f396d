/*
 * List adapter for school content rows. Each row gets a user icon from getThumbUrl, a relative
 * time, fields bound by ViewTagBinder, and a click handler that opens the detail screen. The
 * category id set by the catalog fragment decides whether the category name label shows.
 */
package com.calnezo.mama.ui.school;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.Content;
import com.calnezo.support.ui.adapter.BaseAdapter;
import com.calnezo.support.util.ViewTagBinder;

public class SchoolTopicListAdapter extends BaseAdapter<Content> {
    private int cateId;

    public SchoolTopicListAdapter(Context mContext) {
        super(mContext);
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Content content = getItem(position);
        // This overwrites the item's userIcon with the getThumbUrl result each time the row is
        // drawn.
        content.userIcon = App.getMamaManager().getThumbUrl(content.userIcon);
        View view = convertView;

        if (view == null) {
            view = mInflater.inflate(R.layout.school_topic_item, null);
        }

        View cateNameView = view.findViewById(R.id.cate_name);
        if (cateNameView != null) {
            if (cateId == 0) {
                cateNameView.setVisibility(View.VISIBLE);
                // While category 0 is selected, labels alternate colors by position: even rows use
                // DarkOrange and odd rows use Gold.
                cateNameView.setBackgroundColor(position % 2 == 0 ?
                    mContext.getResources().getColor(R.color.DarkOrange) :
                    mContext.getResources().getColor(R.color.Gold)
                );
            } else {
                cateNameView.setVisibility(View.GONE);
            }
        }

        // 时间
        TextView replyTimeView = (TextView) view.findViewById(R.id.content_replaytime);
        // creatTime is multiplied by 1000 in long arithmetic, so the result cannot overflow int;
        // for example, 1500 becomes 1500000.
        App.getMamaManager().setRelativeTime(replyTimeView, content.creatTime * 1000L);

        ViewTagBinder.bindView(view, content, content.contentDataPic);

        view.setOnClickListener(new SchoolTopicClickListener(this, content));

        return view;
    }
}
