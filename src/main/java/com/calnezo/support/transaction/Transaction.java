/*
 * Base class for a background request. A subclass supplies doRequest. execute hands the
 * transaction to the AsyncRunner created in the constructor, and the outcome comes back through
 * deliverResult or deliverError. Those methods set resultCode and call the callback with the
 * result, or with null on failure. Only the failure paths change resultCode, so it stays SUCCESS
 * otherwise.
 */
package com.calnezo.support.transaction;

import java.io.IOException;

public abstract class Transaction<NetWorkResult> {

	protected ResultCode resultCode = ResultCode.SUCCESS;
	private Runner<NetWorkResult> runner;
	protected ResultCallback callback;

	public Transaction() {
		this.runner = new AsyncRunner<NetWorkResult>();
	}

	public void execute() {
		runner.start(this);
	}

	public ResultCode getResultCode() {
		return resultCode;
	}

	public Transaction setCallback(ResultCallback callback) {
		this.callback = callback;
		return this;
	}

	public void deliverResult(NetWorkResult result) {
		if (callback != null) {
			// A null result counts as a network error even when no exception was thrown.
			if (result == null) {
				resultCode = ResultCode.NETWORK_ERR;
				callback.onResult(this, null);
			} else {
				callback.onResult(this, result);
			}
		}
	}

	public void deliverError(Exception error) {
		resultCode = ResultCode.NETWORK_ERR;
		if (callback != null) {
			callback.onResult(this, null);
		}
	}

	public abstract NetWorkResult doRequest() throws IOException;

}
