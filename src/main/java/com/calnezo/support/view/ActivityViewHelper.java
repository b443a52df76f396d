/*
 * Looks up views by id in an activity and sets their visibility or image, skipping any id that is
 * not found. Every call searches the activity's current views again.
 */
package com.calnezo.support.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.calnezo.support.ui.CacheableImageView;

public class ActivityViewHelper implements ViewVisibility{
    
    private Activity activity;
    
    public ActivityViewHelper(Activity act){
        this.activity = act;
    }
    
    public void hide(int resId){
        // Visibility GONE removes the view from layout, while makeInvisible uses INVISIBLE, which
        // keeps the view's space.
        View view = activity.findViewById(resId);
        if(view != null){
            view.setVisibility(View.GONE);
        }
    }
    
    public void show(int resId){
        View view = activity.findViewById(resId);
        if(view != null){
            view.setVisibility(View.VISIBLE);
        }
    }
    
    public void makeInvisible(int resId){
        View view = activity.findViewById(resId);
        if(view != null){
            view.setVisibility(View.INVISIBLE);
        }
    }
    
    public void setImage(int resId, int imageId){
        View view = activity.findViewById(resId);
        if(view != null){
            if(view instanceof ImageView){
                ((ImageView)view).setImageResource(imageId);
            }
            
            // This check runs separately from the ImageView check, so a view matching both types
            // receives setImageResource from each branch.
            if(view instanceof CacheableImageView){
                ((CacheableImageView)view).setImageResource(imageId);
            }
        }
    }
}
