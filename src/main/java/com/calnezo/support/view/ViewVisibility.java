/*
 * Visibility and image operations on child views, each addressed by resource id.
 */
package com.calnezo.support.view;

public interface ViewVisibility {
    public void hide(int resId);
    public void show(int resId);
    public void makeInvisible(int resId);
    public void setImage(int resId, int imageId);
}
