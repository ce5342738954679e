/*
 * Cancel handler for the bill adjust-fail dialog; it only closes the dialog.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;

final class BillFailCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
