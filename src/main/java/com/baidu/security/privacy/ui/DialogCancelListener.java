package com.baidu.security.privacy.ui;

import android.content.DialogInterface;

/**
 * Cancelling the trust dialog puts the checkbox back to the stored trust state.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final PermSettingsActivity activity;

    DialogCancelListener(PermSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.trustedCheckBox.setChecked(activity.trusted);
    }
}
