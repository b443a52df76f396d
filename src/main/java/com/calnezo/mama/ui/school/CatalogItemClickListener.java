/*
 * Applies a picked catalog entry to the school list. The adapter and the fragment take its
 * category id, the title shows its name, and the drop-down closes before the list reloads.
 */
package com.calnezo.mama.ui.school;

import android.view.View;
import android.widget.AdapterView;

import com.calnezo.mama.sdk.model.Catalog;

class CatalogItemClickListener implements AdapterView.OnItemClickListener {
    final SchoolCatalogFragment fragment;

    CatalogItemClickListener(SchoolCatalogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Catalog catalog = fragment.catalogAdapter.getItem(position);
        // Picking the category already selected does nothing, so there is no reload.
        if (catalog.cateId != fragment.selectedCateId) {
            ((SchoolTopicListAdapter) fragment.adapter).setCateId(catalog.cateId);
            fragment.selectedCateId = catalog.cateId;

            // 设置标题栏为分类名
            fragment.getFrame().setTitle(catalog.cateName);

            // 显示标题
            if (fragment.selectedCateId == 0) {
                // Id 0 is the leading entry added by CatalogLoadCallback, so the title goes back
                // to the fragment's own title.
                fragment.getFrame().setTitle(fragment.getFrameTitle());
            }

            fragment.toggleCatalog(false);
            fragment.onReload();
        }
    }
}
