/*
 * Receives the result of the update check started from the menu. Status 0 passes the update info,
 * along with the activity, to c.a. Status 1 shows a toast saying the app is already the latest
 * version, and any other status is ignored.
 */
package com.calnezo.mama.ui;

import android.widget.Toast;

class UpdateCallback implements com.umeng.update.d {

	final MainActivity activity;
	
	UpdateCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(int updateStatus, com.umeng.update.e updateInfo) {
        switch (updateStatus) {
        case 0: // has update
            com.umeng.update.c.a(activity, updateInfo);
            break;
        case 1: // has no update
        	Toast.makeText(activity, "您现在已经是最新版本了", Toast.LENGTH_SHORT).show();
            break;
        }
	}

}
