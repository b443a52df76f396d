/*
 * List adapter for school catalog entries that shows a type header only where a new type begins.
 * Each row compares its type name with the previous row's type name. ViewTagBinder then fills the
 * row from the catalog and its type.
 */
package com.calnezo.mama.ui.school;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.model.Catalog;
import com.calnezo.support.ui.adapter.BaseAdapter;
import com.calnezo.support.util.Logger;
import com.calnezo.support.util.ViewTagBinder;

public class CatalogAdapter extends BaseAdapter<Catalog> {
    public CatalogAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Catalog catalog = getItem(position);
        View view = convertView;

        if (view == null) {
            view = mInflater.inflate(R.layout.catalog_item, null);
        }

        // 分类类型
        View catalogType = view.findViewById(R.id.catalog_type);
        if (position != 0) {
            Catalog preCatalog = getItem(position - 1);
            Logger.d("ttt", position + "," + catalog.type.typeName);

            // Example: rows 1, 2 and 3 have types A, A and B, so row 2 hides the header and row 3
            // shows it. A previous row with no type also shows it. The current row's type must be
            // non-null here, since its typeName is read.
            if (preCatalog.type == null || !catalog.type.typeName.equals(preCatalog.type.typeName)) {
                catalogType.setVisibility(View.VISIBLE);
            } else {
                catalogType.setVisibility(View.GONE);
            }
        } else {
            // 第一个分组不显示
            catalogType.setVisibility(View.GONE);
        }

        ViewTagBinder.bindView(view, catalog, catalog.type);

        return view;
    }
}
