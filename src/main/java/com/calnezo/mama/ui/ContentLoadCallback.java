/*
 * Wraps the school list's page callback. A non-null response has totalCount set to 0 before it is
 * forwarded. A null result is forwarded unchanged, so the list's own callback still sees the null.
 */
package com.calnezo.mama.ui;

import com.calnezo.mama.sdk.protocol.ContentResponse;
import com.calnezo.support.transaction.ResultCallback;
import com.calnezo.support.transaction.Transaction;

class ContentLoadCallback implements ResultCallback<Transaction, ContentResponse> {

	final HomeFragment.SchoolTopicFragment fragment;
	final ResultCallback callback;
	
	ContentLoadCallback(HomeFragment.SchoolTopicFragment fragment, ResultCallback callback) {
		this.fragment = fragment;
		this.callback = callback;
	}

	@Override
	public void onResult(Transaction caller, ContentResponse result) {
		// 取消分页加载。
		if(result != null) {
			result.totalCount = 0;
		}
		callback.onResult(caller, result);
	}
}
