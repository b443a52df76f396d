/*
 * Wraps the forum list's page callback so the home screen shows only the first page. A response
 * reporting more pages has hasNextPage cleared before it is forwarded, and a null result is
 * forwarded as it came.
 */
package com.calnezo.mama.ui;

import com.calnezo.mama.sdk.protocol.TopicListResponse;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.Transaction;

class TopicLoadCallback implements ResultCallback<Transaction, TopicListResponse> {

	final HomeFragment.ForumTopicFragment fragment;
	final ResultCallback callback;
	
	TopicLoadCallback(HomeFragment.ForumTopicFragment fragment, ResultCallback callback) {
		this.fragment = fragment;
		this.callback = callback;
	}
	
	@Override
	public void onResult(Transaction caller, TopicListResponse result) {
		// 去除分页
		if(result != null && result.hasNext()) {
			result.hasNextPage = false;
		}
		callback.onResult(caller, result);
	}
}
