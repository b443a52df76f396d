package com.calnezo.support.transaction;

public interface Runner<E> {
	/**
	 * AsyncRunner moves from PENDING to RUNNING on start, then to FINISHED before delivery.
	 */
	public static enum Status {
		PENDING, RUNNING, FINISHED;
	}

	/**
	 * start the given transaction
	 * 
	 * @param transaction
	 *            the transaction that will run by the Runner
	 */
	public void start(Transaction<E> transaction);
}
