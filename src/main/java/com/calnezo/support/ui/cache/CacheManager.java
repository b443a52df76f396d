package com.calnezo.support.ui.cache;

import android.graphics.Bitmap;

/**
 * Keeps bitmaps by their URL.
 */
public interface CacheManager {
    Bitmap get(String url);

    void put(String url, Bitmap bitmap);
}
