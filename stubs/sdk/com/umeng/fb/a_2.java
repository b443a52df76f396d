// Stand-in for the Umeng feedback SDK: the conversation is a plain dialog with a text box.
// What the user sends is kept in this object only. No network.
package com.umeng.fb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    private final Activity activity;
    private final List<String> sent = new ArrayList<String>();
    private boolean synced;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /** Opens the feedback conversation. */
    public void c() {
        final EditText input = new EditText(activity);
        input.setHint("请输入您的反馈");
        new AlertDialog.Builder(activity)
                .setTitle("反馈")
                .setView(input)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        if (!TextUtils.isEmpty(text)) {
                            sent.add(text);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("关闭", null)
                .show();
    }

    /** Syncs the conversation; with no service behind it, this only marks it synced. */
    public void f() {
        synced = true;
    }
}
