/*
 * Collects an e-mail and a password typed twice, validates them in order, and shows the first
 * failure in an inline error text. On success the address is saved under "login_email" for the
 * login screen's prefill. The loading frame is then shown and the registration request goes out,
 * with RegisterCallback handling the answer. Retry repeats the validation and the request.
 */
package com.calnezo.mama.ui.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.App;
import com.calnezo.mama.ui.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册界面
 * 
 */
public class RegisterActivity extends BaseActivity {

    private EditText emailInput;

    private EditText passwordInput;

    private EditText confirmInput;

    /**
     * Package-visible so RegisterCallback can show the server's refusal here.
     */
    TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getFrame().inflateContent(R.layout.ac_register);
        getFrame().setTitleBarLayout(R.layout.back_title);

        getFrame().setTitle("账号注册");

        emailInput = (EditText) findViewById(R.id.user_email);
        passwordInput = (EditText) findViewById(R.id.password);
        confirmInput = (EditText) findViewById(R.id.password_confirm);

        errorText = (TextView) findViewById(R.id.err_info);
    }

    /**
     * 用户点击注册
     * 
     * @param v
     */
    public void onRegisterClicked(View v) {
        String email = emailInput.getText().toString();
        // Made visible before the checks so any message set below shows; it is hidden once all
        // checks pass.
        errorText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(email)) {
            errorText.setText("E-mail地址不能为空");
            return;
        }

        // 邮箱正则表达式
        Pattern p = Pattern.compile("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$");
        Matcher m = p.matcher(email);
        if (!m.find()) {
            errorText.setText("E-mail格式不正确，请检查");
            return;
        }

        String password = passwordInput.getText().toString();
        String confirm = confirmInput.getText().toString();

        if (TextUtils.isEmpty(password)) {
            errorText.setText("密码不能为空");
            return;
        }

        // A non-empty password with an empty confirmation counts as a mismatch; "abc" against ""
        // fails here.
        if (!password.equals(confirm)) {
            errorText.setText("密码不一致");
            return;
        }
        errorText.setVisibility(View.GONE);
        SharedPreferences sp = App.getMamaManager().getPreferences();
        SharedPreferences.Editor ed = sp.edit();
        // Stored before the request is sent, so it stays even if registration is refused.
        ed.putString("login_email", email);
        ed.commit();

        doRegister(email, password);
    }

    /**
     * 注册
     * 
     * @param email
     * @param password
     */
    private void doRegister(String email, String password) {
        // 注册请求
        getFrame().showLoading();
        App.getMamaManager().register(email, password, new RegisterCallback(this));
    }

    @Override
    protected void onRetry() {
        onRegisterClicked(null);
    }

    @Override
    protected String getPageName() {
        return "注册";
    }

}
