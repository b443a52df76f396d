/*
 * Hides the catalog list once its slide-out animation ends, because a view animation does not
 * change visibility on its own; start and repeat need no action.
 */
package com.calnezo.mama.ui.school;

import android.view.View;
import android.view.animation.Animation;

class CatalogAnimationListener implements Animation.AnimationListener {
    final SchoolCatalogFragment fragment;

    CatalogAnimationListener(SchoolCatalogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.catalogList.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
