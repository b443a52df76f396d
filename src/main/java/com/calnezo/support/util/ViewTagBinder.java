/*
 * Fills views from objects' public fields using the views' String tags. The tree is walked
 * depth-first from a root view. A tag such as "Topic_title" matches an object whose simple class
 * name, compared case-insensitively, is a prefix of the tag, and that object's public field whose
 * name follows the last matching "_" supplies the value. Text views get the value as text,
 * CacheableImageView gets it as a URL, and RatingBar gets it as a rating.
 */
package com.calnezo.support.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calnezo.support.ui.CacheableImageView;

import java.lang.reflect.Field;

public class ViewTagBinder {
    public static void bindActivityViews(Activity activity, Object ... views){
        bindView(activity.getWindow().getDecorView(), views);
    }
    
    public static void bindView(View view, Object... views){
        Object tag = view.getTag();
        
        bindByTag(view, views);
        
        // A ViewGroup that carries a String tag is bound itself, but its children are not visited.
        if(view instanceof ViewGroup && !(tag instanceof String)){
            bindChildren((ViewGroup)view, views);
        }
    }
    
    private static void bindChildren(ViewGroup vg, Object ... views){
        for(int i = 0, n = vg.getChildCount(); i<n; i++){
            bindView(vg.getChildAt(i), views);
        }
    }
    
    private static void bindByTag(View view, Object ... views){
        Object tag = view.getTag();
        if(tag instanceof String){
            String tagKey = ((String)tag).toLowerCase();
            // Tags without an underscore are never treated as binding keys.
            if(tagKey.contains("_")){
                for(Object obj: views){
                    // Null entries in views are skipped, and every object whose class name
                    // prefixes the tag is bound, not only the first one.
                    if(obj != null && tagKey.startsWith(obj.getClass().getSimpleName().toLowerCase())){
                        bindField(view, obj);    
                    }
                }
            }
        }
    }
    
    private static void bindField(View view, Object obj){
        String tagKey = ((String)view.getTag()).toLowerCase();
        // getFields returns only public fields, including inherited ones.
        for(Field field : obj.getClass().getFields()){
            field.setAccessible(true);
            String fieldName = field.getName().toLowerCase();
            Object val = null;
            try {
                val = field.get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                continue;
            }
            
            // With tag "topic_title" and a public field title holding "Hi", "_title" matches the
            // end of the tag, so the view receives "Hi"; a null field value leaves the view
            // unchanged.
            if(val != null && tagKey.endsWith("_"+fieldName)){
                setValue(view, val);
            }
        }
    }
    
    /**
     * The RatingBar value is halved, e.g. 8 becomes 4 stars, and a non-numeric value throws
     * NumberFormatException.
     */
    private static void setValue(View view, Object val){
        if(view instanceof TextView){
            ((TextView) view).setText(val.toString());
        } else if(view instanceof CacheableImageView){
            ((CacheableImageView) view).setUrl(val.toString());
        } else if(view instanceof RatingBar){
            ((RatingBar) view).setRating(Float.parseFloat(val.toString())/2);
        }
    }
}
