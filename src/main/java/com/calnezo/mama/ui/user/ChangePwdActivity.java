/*
 * Lets a signed-in user set a new password. Both entries are checked on the device, then the
 * current user's id and the new password go to registerWithProfile, and ChangePwdCallback handles
 * the answer. Without a signed-in user the screen starts login first and closes if that login
 * fails.
 */
package com.calnezo.mama.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.model.UserMo;
import com.calnezo.mama.ui.base.BaseActivity;

/**
 * 修改密码界面
 * 
 */
public class ChangePwdActivity extends BaseActivity {


    private EditText passwordInput;
    private EditText confirmInput;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getFrame().inflateContent(R.layout.ac_change_pwd);
        getFrame().setTitleBarLayout(R.layout.back_title);
        getFrame().setTitle("修改密码");

        passwordInput = (EditText) findViewById(R.id.password);
        confirmInput = (EditText) findViewById(R.id.password_confirm);

        errorText = (TextView) findViewById(R.id.err_info);

        // 未登录，去登陆
        if (App.getMamaManager().getCurrentUser() == null) {
            startLogin();
        }
    }

    @Override
    public void onLoginFailed() {
        super.onLoginFailed();
        // This screen needs a current user to build its request, so a failed login closes it.
        finish();
    }

    /**
     * 修改密码点击
     * 
     * @param v
     */
    public void onChangeClicked(View v) {
        // Shown up front so whichever message is set below is visible; it is hidden again only
        // when both checks pass.
        errorText.setVisibility(View.VISIBLE);
        String password = passwordInput.getText().toString();
        String confirm = confirmInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            errorText.setText("密码不能为空");
        } else {
            if (!password.equals(confirm)) {
                errorText.setText("密码不一致");
            } else {
                errorText.setVisibility(View.GONE);
                // 发起修改密码的请求
                UserMo user = App.getMamaManager().getCurrentUser();
                getFrame().showLoading();
                // Profile edits use the same call; here the sex, avatar, sign and nick slots are
                // null and only the password slot is filled.
                App.getMamaManager().registerWithProfile(user.id, null, null, null, null, password,
                        new ChangePwdCallback(this));
            }
        }
    }

    @Override
    protected void onRetry() {
        // The view argument is not read, so null repeats the click with the fields' current text.
        onChangeClicked(null);
    }

    @Override
    protected String getPageName() {
        return "修改密码";
    }

}
