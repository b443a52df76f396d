package com.calnezo.support.ui.cache;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Asks its caches in the order they were added; a hit in a later cache is put into the earlier
 * ones, and put goes to all of them.
 */
public class DefaultCacheManager implements CacheManager {

    private final ArrayList<CacheManager> caches = new ArrayList<CacheManager>();

    public void addCache(CacheManager cache) {
        caches.add(cache);
    }

    @Override
    public Bitmap get(String url) {
        for (int i = 0; i < caches.size(); i++) {
            Bitmap bitmap = caches.get(i).get(url);
            if (bitmap != null) {
                for (int j = 0; j < i; j++) {
                    caches.get(j).put(url, bitmap);
                }
                return bitmap;
            }
        }
        return null;
    }

    @Override
    public void put(String url, Bitmap bitmap) {
        for (CacheManager cache : caches) {
            cache.put(url, bitmap);
        }
    }
}
