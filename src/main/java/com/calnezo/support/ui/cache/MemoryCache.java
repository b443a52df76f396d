/*
 * Keeps decoded bitmaps keyed by URL in an LRU cache whose budget is counted in bytes. get and put
 * delegate straight to it, and eviction drops the least recently used images.
 */
package com.calnezo.support.ui.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmaps in memory, up to an eighth of the app's memory class.
 */
public class MemoryCache implements CacheManager {

    private final LruCache<String, Bitmap> cache;

    public MemoryCache(Context context) {
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Memory classes below 16 MB are raised to 16; a class of 64 gives 64*1024*1024/8 = 8 MB
        // of bitmaps.
        cache = new LruCache<String, Bitmap>(Math.max(memoryClass, 16) * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Row bytes times rows, so entries are weighed in bytes to match the budget above.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    @Override
    public Bitmap get(String url) {
        return cache.get(url);
    }

    @Override
    public void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
