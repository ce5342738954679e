/*
 * Confirm handler for the traffic adjust-fail dialog: if the checkbox is ticked it uploads the
 * stored string with SmsUploadTask, then opens TrafficSettingActivity and closes the dialog.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.security.speedup.view.BaiduCheckBox;
import com.baidu.security.traffic.SmsUploadTask;

final class TrafficFailConfirmListener implements DialogInterface.OnClickListener {
    final BaiduCheckBox checkBox;
    final Context context;
    final String number;

    TrafficFailConfirmListener(BaiduCheckBox checkBox, Context context, String number) {
        this.checkBox = checkBox;
        this.context = context;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Read at click time, so the box's current state decides whether the upload runs.
        if (checkBox.isChecked()) {
            new SmsUploadTask(context).execute(new String[]{number});
        }
        context.startActivity(new Intent(context, TrafficSettingActivity.class));
        dialog.dismiss();
    }
}
