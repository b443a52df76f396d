/*
 * Finishes topic submission. It hides the loading view, then sets RESULT_OK only when both the
 * transport and the server report success, and RESULT_CANCELED otherwise. It shows a matching
 * toast, adding the server message when the post was rejected.
 */
package com.calnezo.mama.ui.forum;

import android.app.Activity;

import com.calnezo.mama.sdk.protocol.BaseResponse;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.ResultCode;
import com.calnezo.support.transaction.Transaction;
import com.calnezo.support.util.ToastUtils;

class TopicSubmitCallback implements ResultCallback<Transaction, BaseResponse>
{
	final EditTopicActivity activity;
	TopicSubmitCallback(EditTopicActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(Transaction transaction, BaseResponse response)
	{
		activity.getFrame().showContent();
		if (transaction.getResultCode() == ResultCode.SUCCESS)
		{
			if (response.success)
			{
				activity.setResult(Activity.RESULT_OK);
				ToastUtils.showShortToast(activity, "发帖成功");
			}
			else
			{
				activity.setResult(Activity.RESULT_CANCELED);
				ToastUtils.showShortToast(activity, "发帖失败：" + response.resultMsg);
			}
		}
		else
		{
			activity.setResult(Activity.RESULT_CANCELED);
			ToastUtils.showShortToast(activity, "发帖失败");
		}
		// The screen closes in every case, so a failed post does not keep the composed topic.
		activity.finish();
	}
}
