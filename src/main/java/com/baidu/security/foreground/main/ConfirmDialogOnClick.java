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
        // Calls access$13100 and then dismisses the dialog. The button index is ignored.
        SecurityMainActivity.access$13100(activity);
        dialogInterface.dismiss();
    }
}
