/*
 * Dismiss listener that starts PermissionPromptService from the main activity each time the dialog
 * is dismissed, whether by a button, by cancelling or from code.
 */
package com.baidu.security.foreground.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.security.privacy.PermissionPromptService;

final class StartPermissionServiceOnDismiss
    implements android.content.DialogInterface.OnDismissListener
{
    final SecurityMainActivity activity;

    StartPermissionServiceOnDismiss(SecurityMainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface)
    {
        Intent intent = new Intent(activity, PermissionPromptService.class);
        activity.startService(intent);
    }
}
