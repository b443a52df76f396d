/*
 * Retry button of the reply image upload error dialog: uploads the same decoded bitmap again
 * through EditReplyActivity.uploadImage.
 */
package com.calnezo.mama.ui.forum;

import android.content.DialogInterface;
import android.graphics.Bitmap;

class RetryClickListener implements DialogInterface.OnClickListener
{
	final EditReplyActivity activity;
	final Bitmap bitmap;

	RetryClickListener(EditReplyActivity activity, Bitmap bitmap)
	{
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.uploadImage(bitmap);
	}
}
