/*
 * Fills the catalog drop-down once catalogs load. The groups are flattened into one list behind a
 * leading entry with id 0, and the arrow is shown only when data arrived.
 */
package com.calnezo.mama.ui.school;

import android.view.View;

import com.calnezo.mama.sdk.model.Catalog;
import com.calnezo.mama.sdk.model.CatalogGroup;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.Transaction;

import java.util.ArrayList;

class CatalogLoadCallback implements ResultCallback<Transaction, ArrayList<CatalogGroup>> {
    final SchoolCatalogFragment fragment;

    CatalogLoadCallback(SchoolCatalogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Transaction transaction, ArrayList<CatalogGroup> data) {
        if (data != null) {
            fragment.getFrame().showContent();
            fragment.catalogArrow.setVisibility(View.VISIBLE);

            // Clearing first keeps a repeated load from appending duplicate entries.
            fragment.catalogAdapter.clearItems();

            Catalog catalog = new Catalog();
            catalog.cateId = 0;
            catalog.cateName = "全部分类";
            fragment.catalogAdapter.addItem(catalog);

            for (CatalogGroup catalogGroup : data) {
                fragment.catalogAdapter.addItems(catalogGroup.cateList);
            }
        } else {
            // A null result hides the arrow, so the drop-down cannot be opened while it is empty.
            fragment.catalogArrow.setVisibility(View.GONE);
        }
    }
}
