/*
 * Page variant for a fragment that keeps BasePage inflation and state switching and overrides
 * title bar and title handling, both acting on the page's own contentView.
 */
package com.calnezo.support.page;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnezo.mama.R;

public class FragmentPage extends BasePage{
    
    private Fragment fragment;

    public FragmentPage(Fragment fragment, LayoutInflater inflater) {
         super(inflater);
         this.fragment = fragment;
    }
    
    @Override
    public void setTitleBarLayout(int layoutId){
        // contentView is dereferenced without a check, so inflateContent must run before this;
        // setTitle below does guard against null.
        View view = contentView.findViewById(R.id.ltm_titlebar);
        if (view != null) {
            if (view instanceof ViewGroup) {
                ((ViewGroup)view).removeAllViews();
                inflater.inflate(layoutId, (ViewGroup)view);
            }
        }
    }
    
    @Override
    public void setTitle(String title){
        if (contentView != null) {
            TextView tv = (TextView)contentView.findViewById(R.id.ltm_title);
            if (tv != null) {
                tv.setText(title);
            }
        }
    }
    

}
