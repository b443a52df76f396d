/*
 * Dialog button listener that only dismisses the dialog that was clicked.
 */
package com.calnezo.support.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
		
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
