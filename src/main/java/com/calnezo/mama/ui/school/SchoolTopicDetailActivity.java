/*
 * Detail screen for one school content item received in the intent. It builds a pull-to-refresh
 * list with a title header, loads the detail through the manager, and hands the result to
 * SchoolTopicDetailCallback, which binds the header and the list items. onRetry is the only load
 * path, used for the first load and by pull-down refresh.
 */
package com.calnezo.mama.ui.school;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.Content;
import com.calnezo.mama.ui.ContentDataAdapter;
import com.calnezo.mama.ui.base.BaseActivity;

public class SchoolTopicDetailActivity extends BaseActivity {
    View header;
    PullToRefreshListView listView;
    ContentDataAdapter adapter;

    Content content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFrame().inflateContent(R.layout.pulltorefresh_list);
        getFrame().setTitleBarLayout(R.layout.back_title);

        content = (Content) getIntent().getSerializableExtra("forum");
        // Without the content extra there is nothing to load, so the activity closes.
        if (content == null) {
            finish();
        } else {
            getFrame().setTitle(content.cateName);
            header = getLayoutInflater().inflate(R.layout.school_detail_title, null);
            listView = (PullToRefreshListView) findViewById(R.id.list_view);
            ListView actualListView = listView.getRefreshableView();
            // The header goes on the inner ListView before the adapter is set, because older
            // Android versions require that order.
            actualListView.addHeaderView(header);

            adapter = new ContentDataAdapter(this);
            listView.setAdapter(adapter);

            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            getFrame().showLoading();
            onRetry();

            listView.setOnRefreshListener(new SchoolTopicRefreshListener(this));
        }
    }

    @Override
    protected String getPageName() {
        return "妈妈学堂detail";
    }

    @Override
    public void onRetry() {
        App.getMamaManager().getContentDetail(content.contentId, new SchoolTopicDetailCallback(this));
    }
}
