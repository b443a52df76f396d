/*
 * Handles the cancel button of the login-method dialog by dismissing that dialog, so the login
 * screen stays as it was.
 */
package com.calnezo.mama.ui.user;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    
    final LoginActivity activity;
    
    CancelClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
