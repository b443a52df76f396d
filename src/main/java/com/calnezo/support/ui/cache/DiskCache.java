package com.calnezo.support.ui.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnezo.support.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps as PNG files under the app's storage folder "imagecache", named by the URL's hash.
 */
public class DiskCache implements CacheManager {

    private final Context context;

    public DiskCache(Context context) {
        this.context = context;
    }

    private File fileOf(String url) {
        return new File(FileUtils.getStorageDir(context, "imagecache"), Integer.toHexString(url.hashCode()) + ".png");
    }

    @Override
    public Bitmap get(String url) {
        File file = fileOf(url);
        return FileUtils.hasContent(file) ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * Written beside the file and then renamed, so a reader never sees a half-written picture.
     */
    @Override
    public void put(String url, Bitmap bitmap) {
        File file = fileOf(url);
        File part = new File(file.getPath() + "." + Thread.currentThread().getId());
        try {
            FileOutputStream out = new FileOutputStream(part);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            part.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
