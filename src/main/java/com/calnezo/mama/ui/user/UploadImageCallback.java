package com.calnezo.mama.ui.user;

import android.text.TextUtils;

import com.calnezo.mama.sdk.protocol.UploadImageResponse;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.ResultCode;
import com.calnezo.support.transaction.Transaction;
import com.calnezo.support.util.ToastUtils;

/**
 * Handles the avatar upload that onConfirmClicked starts; the profile is updated only after this
 * returns a path.
 */
class UploadImageCallback implements ResultCallback<Transaction, UploadImageResponse> {
    
    final UpdateUserInfoActivity activity;
    
    UploadImageCallback(UpdateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Transaction transaction, UploadImageResponse response) {
        if (transaction.getResultCode() == ResultCode.SUCCESS) {
            // A successful request with an empty path still counts as a failed upload, and the
            // profile is not updated.
            if (!TextUtils.isEmpty(response.imgPath)) {
                // 上传成功，保存头像地址
                activity.imgPath = response.imgPath;
                activity.updateUserInfo(response.imgPath);
            } else {
                // 上传失败: the error frame offers a retry
                activity.getFrame().showError();
                ToastUtils.showLongToast(activity, "图片上传失败:" + response.reason);
            }
        } else {
            // The profile is not updated when the upload fails; the error frame's retry uploads the
            // avatar again and then sends the other edits.
            activity.getFrame().showError();
            ToastUtils.showLongToast(activity, "网络不稳定，图片上传失败");
        }

    }

}
