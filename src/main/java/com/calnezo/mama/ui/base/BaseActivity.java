/*
 * Base activity that adds shared behaviour: paired a_2 calls in onResume and onPause for pages
 * with a non-null name, slide transitions on each forward start and back press, a login round trip
 * through LoginActivity, and a lazily built frame and view helper. Subclasses supply getPageName
 * and may override the empty hooks onLoginSuccess, onLoginFailed and onRetry. Layout buttons reach
 * those hooks through the public click handlers.
 */
package com.calnezo.mama.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calnezo.mama.R;
import com.calnezo.mama.sdk.config.AppConfig;
import com.calnezo.mama.ui.user.LoginActivity;
import com.calnezo.support.page.ActivityPage;
import com.calnezo.support.page.Page;
import com.calnezo.support.view.ActivityViewHelper;
import com.calnezo.support.view.ViewVisibility;
import com.umeng.a.a_2;

public abstract class BaseActivity extends FragmentActivity {
    private Page frame;
    private ViewVisibility viewHelper;

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null page name skips these calls and the matching ones in onPause, which is how
        // FillFragmentActivity opts out.
        if (getPageName() != null) {
            a_2.a(getPageName());
            a_2.a(this, AppConfig.getAppKey(), AppConfig.getChannel(this));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getPageName() != null) {
            a_2.b(getPageName());
            a_2.a(this);
        }
    }

    protected abstract String getPageName();

    public void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition must follow the finish or start it animates, so it runs after
        // the super call.
        animateBack();
    }

    public void onRefreshBtnClicked(View view) {
        onRetry();
    }

    public void onEmptyDataBtnClick(View view) {
        onBackPressed();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        animateForward();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        animateForward();
    }

    public void startLogin() {
        // onActivityResult matches request code 2323 to route the result: RESULT_OK calls
        // onLoginSuccess, and any other result, including cancel, calls onLoginFailed.
        startActivityForResult(new Intent(this, LoginActivity.class), 2323);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2323) {
            if (resultCode == RESULT_OK) {
                onLoginSuccess();
            } else {
                onLoginFailed();
            }
        }
    }

    public void onLoginSuccess() {}
    public void onLoginFailed() {}

    protected void animateForward() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    protected void animateBack() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public Page getFrame() {
        // Created on the first call with the ltm_frame layout, then reused for the activity's
        // lifetime.
        if (frame == null) {
            frame = new ActivityPage(this);
            frame.setContentLayoutId(R.layout.ltm_frame);
        }
        return frame;
    }

    public ViewVisibility getViewHelper() {
        if (viewHelper == null) {
            viewHelper = new ActivityViewHelper(this);
        }
        return viewHelper;
    }

    protected void onRetry() {
    }
}
