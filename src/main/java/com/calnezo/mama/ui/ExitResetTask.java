/*
 * Clears MainActivity's exitPending flag, so the next back press warns again instead of exiting.
 */
package com.calnezo.mama.ui;

class ExitResetTask implements Runnable {

	final MainActivity activity;
	
	ExitResetTask(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.exitPending = false;
	}
}
