/*
 * Lists a content item's data entries and shows each one as a text view or an image view, chosen
 * by its type field. getView asks getItemViewType for the entry's type, then builds or reuses the
 * matching view.
 */
package com.calnezo.mama.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.Content;
import com.calnezo.mama.sdk.model.ContentData;
import com.calnezo.support.ui.CacheableImageView;
import com.calnezo.support.ui.adapter.BaseAdapter;

public class ContentDataAdapter extends BaseAdapter<ContentData> {
	private Content mContent;
	public ContentDataAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemViewType(int position) {
		ContentData cd = getItem(position);
		return cd.type;
	}

	/**
	 * There are two view types, so every type value must be 0 or 1. The list then only hands back
	 * a recycled view of the same type, which keeps the casts in the builders valid.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int viewType = getItemViewType(position);
		ContentData contentData = getItem(position);
		// Any other type value falls through both cases, and getView returns null.
		switch (viewType) {
		case 0:
			view = getTextContentDataView(contentData, convertView, parent);
			break;
		case 1:
			view = getImageContentDataView(contentData, convertView, parent);
			break;
		}
		return view;
	}

	private View getImageContentDataView(ContentData contentData, View view, ViewGroup parent) {
		// Each bind resolves the stored value through getImageUrl and writes the result back into
		// the entry before loading the image.
		contentData.data = App.getMamaManager().getImageUrl(contentData.data);

		if( view == null ) {
			view = mInflater.inflate(R.layout.content_data_image, null);
		}
		((CacheableImageView) view).setUrl(contentData.data);
		return view;
	}

	private View getTextContentDataView(ContentData contentData, View view, ViewGroup parent) {
		if( view == null ) {
			view = mInflater.inflate(R.layout.content_data_text, null);
		}
		((TextView) view).setText(contentData.data);
		return view;
	}
	public static final int MAX_IMG_HEIGHT_DP = 200;
}
