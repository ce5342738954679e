/*
 * Translates the row picked in the tag dialog's list into the reason code stored on
 * PhoneTagDialog, then posts message 1 so that TagHandler runs saveTag afterwards on the handler's
 * thread.
 */
package com.baidu.security.background.communication;

import android.content.DialogInterface;

final class PhoneTypeListener implements DialogInterface.OnClickListener {
    final PhoneTagDialog owner;

    PhoneTypeListener(PhoneTagDialog phoneTagDialog) {
        owner = phoneTagDialog;
    }

    public final void onClick(DialogInterface dialog, int which) {

        // Row order and reason-code order differ, e.g. row 0 gives code 1 and row 1 gives code 0;
        // unknown rows fall back to 0.
        switch (which) {

        case 0:
            owner.phoneType = 1;
            break;

        case 1:
            owner.phoneType = 0;
            break;

        case 2:
            owner.phoneType = 4;
            break;

        case 3:
            owner.phoneType = 2;
            break;

        case 4:
            owner.phoneType = 3;
            break;

        case 5:
            owner.phoneType = 5;
            break;

        default:

            owner.phoneType = 0;

            break;
        }

        // 保存标记
        owner.handler.sendEmptyMessage(1);
    }
}
