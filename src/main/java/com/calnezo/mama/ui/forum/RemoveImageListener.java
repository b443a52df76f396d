/*
 * Dialog button handler that removes the editor's image view from its container, clears the
 * activity's reference to it, and closes the error dialog.
 */
package com.calnezo.mama.ui.forum;

import android.content.DialogInterface;

class RemoveImageListener implements DialogInterface.OnClickListener {
    final EditTopicActivity activity;

    RemoveImageListener(EditTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.contentContainer.removeView(activity.imageView);
        activity.imageView = null;
        activity.errorDialog.dismiss();
    }
}
