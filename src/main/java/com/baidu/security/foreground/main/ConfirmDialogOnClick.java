package com.baidu.security.foreground.main;

import android.content.DialogInterface;

final class ConfirmDialogOnClick
    implements android.content.DialogInterface.OnClickListener
{
    final SecurityMainActivity activity;

    ConfirmDialogOnClick(SecurityMainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        // Cancels the detection and then dismisses the dialog. The button index is ignored.
        activity.cancelMedical();
        dialogInterface.dismiss();
    }
}
