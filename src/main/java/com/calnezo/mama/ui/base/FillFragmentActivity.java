/*
 * Hosts one fragment, from createFragment, in the frame's ltm_body container after clearing
 * whatever the frame placed there. The fragment is added only on a fresh start; after a restore,
 * the fragment manager brings back the saved one.
 */
package com.calnezo.mama.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.calnezo.mama.R;

public abstract class FillFragmentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFrame().inflateContent(0);
        ((ViewGroup)(findViewById(R.id.ltm_body))).removeAllViews();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.ltm_body, createFragment()).commit();
        }
    }

    public abstract Fragment createFragment();

    @Override
    protected String getPageName() {
        // Returning null opts out of BaseActivity's a_2 calls in onResume and onPause.
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("t", "t");

    }
}
