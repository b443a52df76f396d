/*
 * Handles the profile-update answer for UpdateUserInfoActivity. It always leaves the loading state
 * first and reports the outcome by toast, and only a server-confirmed success closes the screen
 * with RESULT_OK.
 */
package com.calnezo.mama.ui.user;

import android.app.Activity;

import com.calnezo.mama.sdk.protocol.LoginResponse;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.ResultCode;
import com.calnezo.support.transaction.Transaction;
import com.calnezo.support.util.ToastUtils;

/**
 * detail: 更新UserInfo的回调
 */
 class UpdateUserInfoCallback implements ResultCallback<Transaction, LoginResponse> {
	
	
    final UpdateUserInfoActivity activity;
    
    UpdateUserInfoCallback(UpdateUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Transaction transaction, LoginResponse response) {
        activity.getFrame().showContent();
        if (transaction.getResultCode() == ResultCode.SUCCESS) {
            if (response.success) {
                // 提示修改成功
                ToastUtils.showShortToast(activity, "修改成功");
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                ToastUtils.showShortToast(activity, "修改失败：" + response.getResult());
            }
        } else {
            // A failed transaction keeps the form and its edits, with no error frame, so the user
            // can confirm again.
            ToastUtils.showShortToast(activity, "修改失败");
        }

    }

}
