/*
 * Closes the child ad-detector screen when its dialog is cancelled: the dialog is dismissed, the
 * activity finishes and the left-slide transition replaces the default exit animation.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.DialogInterface;

import com.baidu.security.R;

final class AdDetectorChildCancelListener
        implements DialogInterface.OnCancelListener {
    
    final AdDetectorChildActivtity activity;

    AdDetectorChildCancelListener (final AdDetectorChildActivtity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
        activity.finish();
        // The transition is set straight after finish() so the framework applies it to this exit.
        activity.overridePendingTransition(R.anim.enter_left_anim,
                R.anim.exit_left_anim);
    }
}
