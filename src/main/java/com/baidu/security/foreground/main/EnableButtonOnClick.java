/*
 * Dialog button listener that re-enables the main activity's cancel button and then dismisses the
 * dialog; EnableOnCancel does the same re-enabling when the dialog is cancelled instead.
 */
package com.baidu.security.foreground.main;

import android.content.DialogInterface;

final class EnableButtonOnClick
    implements android.content.DialogInterface.OnClickListener
{
    final SecurityMainActivity activity;

    EnableButtonOnClick(SecurityMainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        activity.cancelButton.setEnabled(true);
        dialogInterface.dismiss();
    }
}
