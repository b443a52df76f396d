/*
 * Dialog button handler that calls the editor's uploadImage again with the bitmap captured at
 * construction, so a failed upload is retried with the same image.
 */
package com.calnezo.mama.ui.forum;

import android.content.DialogInterface;
import android.graphics.Bitmap;

class RetryUploadListener implements DialogInterface.OnClickListener {
    final EditTopicActivity activity;
    final Bitmap bitmap;

    RetryUploadListener(EditTopicActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.uploadImage(bitmap);
    }
}
