/*
 * Button handler that cancels the dialog. Unlike dismiss, cancel also runs any OnCancelListener
 * set on that dialog.
 */
package com.baidu.security.scan.activity;

import android.content.DialogInterface;

final class ReportCancelDialogListener implements DialogInterface.OnClickListener {

    final ReportActivity activity;

    ReportCancelDialogListener(ReportActivity reportActivity){
        this.activity = reportActivity;
    }
    @Override
    public final void onClick(final DialogInterface paramDialogInterface,
            final int paramInt) {
        paramDialogInterface.cancel();
    }

}
