package com.calnezo.support.transaction;

/**
 * Transaction passes itself as the first argument and its result, or null, as the second.
 */
public interface ResultCallback<T, R> {

	/**
	 * Invoked with the transaction and its result, which is null on failure
	 */
	public void onResult(T caller, R result);
}
