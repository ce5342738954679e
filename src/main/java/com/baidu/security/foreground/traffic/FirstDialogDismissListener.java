/*
 * Reacts to the first-trust dialog going away by tearing down the exception screen: it dismisses
 * the activity's exception dialog if that is still showing, then finishes the activity.
 */
package com.baidu.security.foreground.traffic;

import com.baidu.security.common.Logger;

final class FirstDialogDismissListener implements FirstTrustDialogListener {
    final TrafficExceptionDlgActivity activity;

    FirstDialogDismissListener(TrafficExceptionDlgActivity owner) {
        activity = owner;
    }

    @Override
    public final void onDismiss() {
        if (activity.exceptionDialog != null
                && activity.exceptionDialog.isShowing()) {
            activity.exceptionDialog.dismiss();
        }
        Logger
                .debug("TrafficExceptionDlgActivity:firstdlg onDismiss, finish activity under the dlg");
        // This check skips the finish call when the activity is already closing.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

}
