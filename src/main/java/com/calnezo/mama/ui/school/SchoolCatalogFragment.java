/*
 * School content list fragment that adds a category drop-down over a paged list. onListViewCreated
 * wires the drop-down list, its adapter and the arrow, and onActivityCreated loads the catalogs,
 * which CatalogLoadCallback puts into the drop-down. The selected category id is shared state:
 * CatalogItemClickListener sets it, and it is sent with every page request. toggleCatalog animates
 * the drop-down open or closed.
 */
package com.calnezo.mama.ui.school;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.Content;
import com.calnezo.mama.sdk.protocol.ContentResponse;
import com.calnezo.mama.ui.base.BaseListFragment;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.Transaction;
import com.calnezo.support.ui.adapter.BaseAdapter;

public class SchoolCatalogFragment extends BaseListFragment<Content, ContentResponse> {
    /**
     * Category id of the current filter. It starts at 0, the id of the leading entry in the
     * drop-down.
     */
    int selectedCateId = 0;

    ListView catalogList;
    CatalogAdapter catalogAdapter;
    View catalogArrow;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadCatalogs();
    }

    @Override
    public int getStartPage() {
        return 0;
    }

    @Override
    public String getTitle() {
        return "妈妈学堂";
    }

    @Override
    public String getFrameTitle() {
        return "妈妈学堂";
    }

    @Override
    public void requestPage(int page, ResultCallback<Transaction, ContentResponse> callback) {
        // The category id is sent as a string; for example, id 12 becomes "12".
        App.getMamaManager().getContentList(page, selectedCateId + "", callback);
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void onListViewCreated(LayoutInflater inflater, View view, ListView listView) {
        catalogList = (ListView) view.findViewById(R.id.catalog_list);
        catalogArrow = view.findViewById(R.id.catalog_arrow);
        catalogAdapter = new CatalogAdapter(getActivity());
        catalogList.setAdapter(catalogAdapter);

        catalogArrow.setOnClickListener(new CatalogArrowClickListener(this));
        catalogList.setOnItemClickListener(new CatalogItemClickListener(this));
    }

    @Override
    public BaseAdapter<Content> createAdapter(Context context) {
        return new SchoolTopicListAdapter(getActivity());
    }

    /**
     * Opening makes the list visible before its slide-in starts. Closing leaves it visible until
     * CatalogAnimationListener hides it after the slide-out, so the animation can be seen.
     */
    public void toggleCatalog(boolean show) {
        // Animation
        if (show) {
            catalogList.setVisibility(View.VISIBLE);
            catalogArrow.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_180));
            catalogList.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top));
        } else {
            catalogArrow.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_reverse_180));
            Animation slideOutTop = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
            slideOutTop.setAnimationListener(new CatalogAnimationListener(this));
            catalogList.startAnimation(slideOutTop);
        }

    }

    public void loadCatalogs() {
        App.getMamaManager().loadCatalog(new CatalogLoadCallback(this));
    }

}
