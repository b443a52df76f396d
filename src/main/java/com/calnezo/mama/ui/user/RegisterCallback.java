/*
 * Handles the registration answer for RegisterActivity. A failed transaction or a missing response
 * shows the error frame, a refusal puts the server's message in the inline error text, and success
 * moves on to profile editing.
 */
package com.calnezo.mama.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calnezo.mama.sdk.protocol.LoginResponse;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.ResultCode;
import com.calnezo.support.transaction.Transaction;

class RegisterCallback implements ResultCallback<Transaction, LoginResponse> {
    
    final RegisterActivity activity;
    
    RegisterCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Transaction transaction, LoginResponse response) {
        if (transaction.getResultCode() == ResultCode.SUCCESS && response != null) {
            activity.getFrame().showContent();
            if (response.success) {
                // 注册成功，返回前一页面，修改资料页面
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                // RESULT_OK tells the login screen to close too, and the new user goes straight to
                // editing their profile.
                activity.startActivity(new Intent(activity, UpdateUserInfoActivity.class));
            } else {
                // 提示错误信息
                activity.errorText.setVisibility(View.VISIBLE);
                activity.errorText.setText(response.getResult());
            }
        } else {
            activity.getFrame().showError();
        }

    }

}
