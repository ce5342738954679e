/*
 * Dialog button listener that puts the main activity back into its main state through resetToMain
 * and then dismisses the dialog, whatever button index was pressed.
 */
package com.baidu.security.foreground.main;

import android.content.DialogInterface;

final class ActionOnClick
    implements android.content.DialogInterface.OnClickListener
{
    final SecurityMainActivity activity;

    ActionOnClick(SecurityMainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        activity.resetToMain();
        dialogInterface.dismiss();
    }
}
