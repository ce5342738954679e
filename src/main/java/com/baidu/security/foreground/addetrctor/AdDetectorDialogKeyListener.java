/*
 * Handles the back key on the scan screen's dialog. Unless the scan task has marked the activity
 * paused during its background work, the key dismisses the dialog and sets finishedByUser, which
 * makes AdDetectorScanCallback cancel the detector. It then refreshes the title and finishes with
 * the slide animation.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.security.R;
import com.baidu.security.common.Logger;

final class AdDetectorDialogKeyListener implements DialogInterface.OnKeyListener {
   
    final AdDetectorActivtity activity;

    AdDetectorDialogKeyListener (final AdDetectorActivtity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !activity.paused) {
            dialog.dismiss();
            activity.finishedByUser = true;
            activity.refreshTitleViews();
            Logger.debug("___finish____111_");
            activity.finish();
            activity.overridePendingTransition(R.anim.enter_left_anim,
                    R.anim.exit_left_anim);
            return true;
        }
        // Other keys, and back while paused, go on to the dialog's default handling.
        return false;
    }

}
