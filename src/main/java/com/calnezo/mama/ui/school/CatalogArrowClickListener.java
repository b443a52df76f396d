/*
 * Toggles the catalog drop-down from the arrow. A GONE list is opened, and any other visibility
 * state closes it with the slide-out animation.
 */
package com.calnezo.mama.ui.school;

import android.view.View;

class CatalogArrowClickListener implements View.OnClickListener {
    final SchoolCatalogFragment fragment;

    CatalogArrowClickListener(SchoolCatalogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.catalogList.getVisibility() == View.GONE) {
            fragment.toggleCatalog(true);
        } else {
            fragment.toggleCatalog(false);
        }
    }
}
