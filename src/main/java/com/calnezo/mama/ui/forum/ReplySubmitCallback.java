/*
 * Handles the server's answer to a reply submission. When both the transport and the response
 * succeed, it toasts, sets RESULT_OK and closes EditReplyActivity. Otherwise it shows an error
 * toast, including the server message when the server rejected the reply, and leaves the screen
 * open so the user can try again.
 */
package com.calnezo.mama.ui.forum;

import android.app.Activity;

import com.calnezo.mama.sdk.protocol.BaseResponse;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.ResultCode;
import com.calnezo.support.transaction.Transaction;
import com.calnezo.support.util.ToastUtils;

class ReplySubmitCallback implements ResultCallback<Transaction, BaseResponse>
{
	final EditReplyActivity activity;
	ReplySubmitCallback(EditReplyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(Transaction transaction, BaseResponse response)
	{
		if (transaction.getResultCode() == ResultCode.SUCCESS)
		{
			if (response.success)
			{
				ToastUtils.showShortToast(activity, "发布成功");
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
			else
			{
				ToastUtils.showShortToast(activity, "发布失败：" + response.resultMsg);
			}
		}
		else
		{
			ToastUtils.showShortToast(activity, "发布失败");
		}
	}
}
