/*
 * Receives the outcome of the password-change request for ChangePwdActivity. A failed transaction
 * shows the error frame, while a completed one shows the form again and reports the server's
 * answer by toast.
 */
package com.calnezo.mama.ui.user;

import android.app.Activity;

import com.calnezo.mama.sdk.protocol.LoginResponse;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.ResultCode;
import com.calnezo.support.transaction.Transaction;
import com.calnezo.support.util.ToastUtils;

/**
 * 修改密码结果回调
 * 
 */
class ChangePwdCallback implements ResultCallback<Transaction, LoginResponse> {

    final ChangePwdActivity activity;

    ChangePwdCallback(ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Transaction transaction, LoginResponse response) {
        if (transaction.getResultCode() == ResultCode.SUCCESS) {
            activity.getFrame().showContent();
            // A completed transaction can still carry a refusal: success closes the screen with
            // RESULT_OK, and a refusal keeps it open and shows the server's reason.
            if (response.success) {
                // 提示成功

                ToastUtils.showShortToast(activity, "修改成功");
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                // 提示未成功
                ToastUtils.showShortToast(activity, "修改失败：" + response.getResult());
            }
        } else {
            activity.getFrame().showError();
        }

    }

}
