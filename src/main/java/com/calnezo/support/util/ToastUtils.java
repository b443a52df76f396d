/*
 * Shows short or long toasts; any exception thrown while creating or showing the toast is
 * swallowed, so the caller carries on unaffected.
 */
package com.calnezo.support.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showShortToast(Context context, String message){
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }catch(Exception e){}
    }
    public static void showLongToast(Context context, String message){
        try{
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }catch(Exception e){}
    }
}
