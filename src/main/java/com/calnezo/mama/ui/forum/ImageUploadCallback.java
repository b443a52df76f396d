/*
 * Handles the result of an image upload from the topic editor. On success it writes the returned
 * path into the ContentData tag of the editor's image view, creating the tag when the view has
 * none. An empty path or a failed transaction goes to showUploadError along with the original
 * bitmap, so that the same image can be uploaded again.
 */
package com.calnezo.mama.ui.forum;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calnezo.mama.sdk.model.ContentData;
import com.calnezo.mama.sdk.protocol.UploadImageResponse;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.ResultCode;
import com.calnezo.support.transaction.Transaction;
import com.calnezo.support.util.ToastUtils;

class ImageUploadCallback implements ResultCallback<Transaction, UploadImageResponse> {
    final EditTopicActivity activity;
    final Bitmap bitmap;

    ImageUploadCallback(EditTopicActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onResult(Transaction transaction, UploadImageResponse data) {
        if(transaction.getResultCode() == ResultCode.SUCCESS) {
            activity.progressDialog.dismiss();

            if(!TextUtils.isEmpty(data.imgPath)) {
                ContentData contentData = (ContentData) activity.imageView.getTag();
                if(contentData != null) {
                    contentData.data = data.imgPath;
                } else {
                    contentData = new ContentData();
                    // A new tag gets type 1. An existing tag keeps its type and only has its data
                    // replaced.
                    contentData.type = 1;
                    contentData.data = data.imgPath;
                }

                activity.imageView.setTag(contentData);
                ToastUtils.showLongToast(activity, "图片上传成功");
            } else {
                activity.showUploadError(data.reason, bitmap);
            }

        } else {
            activity.showUploadError("网络不稳定", bitmap);
        }
    }
}
