package com.baidu.security.privacy.ui;

import android.content.DialogInterface;

import com.baidu.security.privacy.view.TrustDialog;

/**
 * The trust dialog's buttons: 1 trusts the app, 0 leaves it as it was.
 */
final class DialogActionListener implements DialogInterface.OnClickListener {
    final PermSettingsActivity activity;
    final TrustDialog dialog;

    DialogActionListener(PermSettingsActivity activity, TrustDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (which == 1) {
            PermSettingsActivity.confirmTrusted(activity, true);
        } else {
            activity.trustedCheckBox.setChecked(activity.trusted);
        }
    }
}
