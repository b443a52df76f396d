package com.calnezo.support.transaction;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

/**
 * uses the AsyncTask class to do the whole work.
 */
public class AsyncRunner<E> extends AsyncTask<Void, Void, E> implements
		Runner<E> {

	private Transaction<E> transaction;
	private Runner.Status status = Runner.Status.PENDING;
	private Exception error;

	@Override
	protected E doInBackground(Void... params) {
		// only try to run the transaction twice,and only record the error
		// if last attempt has error
		return loadResult(params);
	}

	@Override
	@SuppressLint("NewApi")
	public void start(Transaction<E> transaction) {
		// A null transaction is ignored, and status stays PENDING.
		if (null != transaction) {
			status = Runner.Status.RUNNING;
			this.transaction = transaction;
			// use the thread pool instead
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				executeOnExecutor(THREAD_POOL_EXECUTOR);
			} else {
				execute();
			}
		}
	}

	/**
	 * Makes at most two attempts, and the first success returns at once. Only a second failure
	 * sets error, so a failure followed by a success still delivers the result.
	 */
	protected E loadResult(Void... params) {
		E t = null;
		for (int i = 0; i < 2; i++) {
			try {
				t = transaction.doRequest();
				return t;
			} catch (Exception e) {
				e.printStackTrace();
				if (i == 1) {
					this.error = e;
				}
			}
		}
		// Reached only after both attempts threw, so t is null here.
		return t;
	}

	@Override
	protected void onPostExecute(E result) {
		// Runs on the main thread, and a recorded error takes precedence over any result.
		status = Runner.Status.FINISHED;
		if (null != error) {
			transaction.deliverError(error);
		} else {
			transaction.deliverResult(result);
		}
	}
}
