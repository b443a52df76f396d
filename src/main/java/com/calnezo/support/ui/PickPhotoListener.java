/*
 * Handles a choice from a photo source dialog: it dismisses the dialog, then starts
 * PickPhotoActivity for a result, passing the target path, width and height as extras. Item 0 asks
 * for the camera and item 1 for the album.
 */
package com.calnezo.support.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.calnezo.support.util.ToastUtils;

final class PickPhotoListener implements DialogInterface.OnClickListener {
	final Activity activity;
	final String path;
	final int width,height;
    PickPhotoListener(Activity activity,String path,int width,int height) {
		super();
		this.activity = activity;
		this.path=path;
		this.width=width;
		this.height=height;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(activity,PickPhotoActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("width", width);
		intent.putExtra("height", height);
		switch (which) {
		case 0:
			// The camera needs mounted external storage; without it a long toast is shown and
			// nothing is launched.
			if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				intent.putExtra("action", PickPhotoActivity.IMAGE_CAMERA);
			}
			else{
				ToastUtils.showLongToast(activity, "没有SD卡");
				return;
			}
			break;
		case 1:
				intent.putExtra("action", PickPhotoActivity.IMAGE_ALBUM);
			break;
		}
		activity.startActivityForResult(intent, 3022);
	}
}
