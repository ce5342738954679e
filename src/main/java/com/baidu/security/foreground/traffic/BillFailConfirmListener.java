/*
 * Confirm handler for the bill adjust-fail dialog: if the checkbox is ticked it uploads the stored
 * string with BillUploadTask, then opens BillSettingActivity and closes the dialog.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.security.billguard.billadjust.BillSettingActivity;
import com.baidu.security.billguard.billadjust.BillUploadTask;
import com.baidu.security.speedup.view.BaiduCheckBox;

final class BillFailConfirmListener implements DialogInterface.OnClickListener {
    final BaiduCheckBox checkBox;
    final Context context;
    /**
     * Sent as the upload task's only argument; createAdjustFailDialog passes the dialog's message
     * text here.
     */
    final String number;

    BillFailConfirmListener(BaiduCheckBox checkBox, Context context, String number) {
        this.checkBox = checkBox;
        this.context = context;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Checked at click time, so toggles made while the dialog was open count.
        if (checkBox.isChecked()) {
            new BillUploadTask(context).execute(new String[]{number});
        }
        context.startActivity(new Intent(context, BillSettingActivity.class));
        dialog.dismiss();
    }
}
