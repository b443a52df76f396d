/*
 * Looks up views by id within one root view and sets their visibility or image resource; a null
 * root or a missing id leaves everything unchanged.
 */
package com.calnezo.support.view;

import android.view.View;
import android.widget.ImageView;

public class ViewHelper implements ViewVisibility{

	private View view;

	public ViewHelper(View pageView) {
		view = pageView;
	}

	public void hide(int resId) {
		// The root can be null, so every method checks it before searching.
		if (view != null) {
			View subView = view.findViewById(resId);
			if (subView != null) {
				subView.setVisibility(View.GONE);
			}
		}
	}

	public void show(int resId) {
		if (view != null) {
			View subView = view.findViewById(resId);
			if (subView != null) {
				subView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void makeInvisible(int resId) {
		if (view != null) {
			View subView = view.findViewById(resId);
			if (subView != null) {
				subView.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setImage(int resId, int imageId) {
		if (view != null) {
			View subView = view.findViewById(resId);
			if (subView != null) {
				// Only ImageView instances take the image; other view types are left as they are.
				if (subView instanceof ImageView) {
					((ImageView) subView).setImageResource(imageId);
				}
			}
		}
	}
}
