/*
 * Re-enables the main activity's cancel button when a dialog is cancelled. It does not dismiss,
 * since cancelling a dialog already dismisses it.
 */
package com.baidu.security.foreground.main;

import android.content.DialogInterface;

final class EnableOnCancel
    implements android.content.DialogInterface.OnCancelListener
{
    final SecurityMainActivity activity;

    EnableOnCancel(SecurityMainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface)
    {
        activity.cancelButton.setEnabled(true);
    }
}
