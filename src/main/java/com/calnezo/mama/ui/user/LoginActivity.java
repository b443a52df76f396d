/*
 * Signs a user in with e-mail and password, hands off to QQ or Weibo login through a picker
 * dialog, or opens registration. The e-mail is checked locally and stored in the shared
 * preferences under "login_email", which prefills this screen and is also written by registration.
 * The activity is its own login callback: success finishes it with RESULT_OK and, for any response
 * type other than a plain login, opens profile editing. A registration that returns under request
 * code 22 closes this screen too and passes its result on.
 */
package com.calnezo.mama.ui.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.sdk.protocol.LoginResponse;
import com.calnezo.mama.ui.base.BaseActivity;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.ResultCode;
import com.calnezo.support.transaction.Transaction;
import com.calnezo.support.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements ResultCallback<Transaction, LoginResponse> {

    private EditText emailInput;

    private EditText passwordInput;

    private TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFrame().inflateContent(R.layout.ac_login);
        getFrame().setTitleBarLayout(R.layout.back_title);
        getFrame().setTitle("账号登录");

        emailInput = (EditText) findViewById(R.id.user_email);
        passwordInput = (EditText) findViewById(R.id.password);
        infoText = (TextView) findViewById(R.id.info);

        // Prefills the address last used for login or registration; null leaves the field empty.
        SharedPreferences sp = App.getMamaManager().getPreferences();
        String email = sp.getString("login_email", null);
        emailInput.setText(email);

    }

    /**
     * 点击登录
     * 
     * @param v
     */
    public void onLoginClicked(View v) {
        String email = emailInput.getText().toString();

        if (TextUtils.isEmpty(email)) {
            ToastUtils.showLongToast(this, "E-mail地址不能为空");
            return;
        }

        // 邮箱正则表达式
        Pattern p = Pattern.compile("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$");
        Matcher m = p.matcher(email);
        if (!m.find()) {
            ToastUtils.showLongToast(this, "E-mail格式不正确，请检查");
            return;
        }
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showLongToast(this, "密码不能为空");
            return;
        }
        SharedPreferences sp = App.getMamaManager().getPreferences();
        SharedPreferences.Editor ed = sp.edit();
        // Saved before the request, so the address is kept even if the login fails.
        ed.putString("login_email", email);
        ed.commit();
        emailInput.setText(sp.getString("login_email", null));
        // The activity is the callback, so the answer arrives in onResult below.
        App.getMamaManager().login(email, password, this);

    }

 /**
  * 第三方登录
  * @param v
  */
    public void onOAuthClick(View v) {
        // Not cancelable, so it closes only through an item or the cancel button.
        new AlertDialog.Builder(this).setTitle("使用其他方式登录").setItems(oauthItems, new OAuthItemClickListener(this))
                .setCancelable(false).setPositiveButton("取消", new CancelClickListener(this)).create().show();
    }

    /**
     * Order matters: OAuthItemClickListener treats index 0 as QQ and any other index as Weibo.
     */
    String[] oauthItems = new String[] {
            "使用QQ登录",
            "使用新浪微博登陆",
    };

    /**
     * 注册点击
     * 
     * @param v
     */
    public void onRegisterClick(View v) {
        startActivityForResult(new Intent(this, RegisterActivity.class), 22);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Registration ends this screen either way; RESULT_OK is passed on only when registration
        // reported it.
        if (requestCode == 22) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
        }

    }

    @Override
    protected String getPageName() {
        return "登录";
    }

    @Override
    public void onResult(Transaction transaction, LoginResponse response) {
        // A null response is treated like a network failure.
        if (transaction.getResultCode() == ResultCode.SUCCESS && response != null) {
            if (response.success) {
                setResult(RESULT_OK);
                finish();
                if (response.type == null || "login".equals(response.type)) {
                    // 不用进入修改资料页面
                } else {
                    startActivity(new Intent(this, UpdateUserInfoActivity.class));
                }
            } else {
                // 无法登录，提示原因
                getFrame().showContent();
                ToastUtils.showLongToast(this, response.getResult());
            }
        } else {
            // 网络错误，显示内容错误
            getFrame().showError();
        }
    }

}
