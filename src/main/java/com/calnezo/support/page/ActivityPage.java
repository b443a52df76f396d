/*
 * Page variant bound to an activity: inflated content becomes the activity's content view, and the
 * title is looked up through the activity rather than through the page's own view tree.
 */
package com.calnezo.support.page;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnezo.mama.R;

public class ActivityPage extends BasePage{
    
    private Activity activity;
    
    public ActivityPage(Activity activity){
        super(activity.getLayoutInflater());
        this.activity = activity;
    }
    
    @Override
    public void inflateContent(int layoutId){
        super.inflateContent(layoutId);
        // Once this is the content view, activity.findViewById reaches the same views as
        // contentView, which setTitle relies on.
        activity.setContentView(contentView);
    }

    @Override
    public void setTitleBarLayout(int layoutId){
        // contentView is not null-checked here, so inflateContent must run before this method.
        View view = contentView.findViewById(R.id.ltm_titlebar);
        if (view != null) {
            if (view instanceof ViewGroup) {
                ((ViewGroup)view).removeAllViews();
                activity.getLayoutInflater().inflate(layoutId, (ViewGroup)view);
            }
        }
    }
    
    @Override
    public void setTitle(String title){
        View view = activity.findViewById(R.id.ltm_title);
        if (view != null && view instanceof TextView) {
            ((TextView)view).setText(title);
        }
    }
    
}
