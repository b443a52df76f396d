/*
 * Handles the result of a reply image upload. On success it hides the progress dialog and stores
 * the returned server path as replyImage's tag, which onSubmit later sends. An empty path or a
 * transport failure opens the retry or cancel dialog with the server's reason or a fixed network
 * message, keeping the bitmap for a retry.
 */
package com.calnezo.mama.ui.forum;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calnezo.mama.sdk.protocol.UploadImageResponse;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.ResultCode;
import com.calnezo.support.transaction.Transaction;
import com.calnezo.support.util.ToastUtils;

class UploadImageCallback implements ResultCallback<Transaction, UploadImageResponse>
{
	final EditReplyActivity activity;
	final Bitmap bitmap;
	UploadImageCallback(EditReplyActivity activity, Bitmap bitmap)
	{
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public void onResult(Transaction transaction, UploadImageResponse response)
	{
		if (transaction.getResultCode() == ResultCode.SUCCESS)
		{
			activity.progressDialog.dismiss();
			if (!TextUtils.isEmpty(response.imgPath))
			{
				//上传成功后，把图片地址记在tag中
				activity.replyImage.setTag(response.imgPath);
				ToastUtils.showLongToast(activity, "图片上传成功");
			}
			else
			{
				activity.showUploadError(response.reason, bitmap);
			}
		}
		else
		{
			activity.showUploadError("网络不稳定", bitmap);
		}
	}
}
