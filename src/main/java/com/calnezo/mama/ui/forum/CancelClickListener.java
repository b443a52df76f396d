/*
 * Handles the cancel button of EditReplyActivity's image upload error dialog by hiding the image
 * preview and dismissing that dialog.
 */
package com.calnezo.mama.ui.forum;

import android.content.DialogInterface;
import android.view.View;

class CancelClickListener implements DialogInterface.OnClickListener
{
	final EditReplyActivity activity;
	CancelClickListener(EditReplyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.replyImage.setVisibility(View.GONE);
		activity.errorDialog.dismiss();
	}
}
