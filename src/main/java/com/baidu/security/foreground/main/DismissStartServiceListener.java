/*
 * Starts PermissionPromptService from the given activity whenever the dialog it is attached to is
 * dismissed, however the dismissal happened.
 */
package com.baidu.security.foreground.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.security.privacy.PermissionPromptService;

final class DismissStartServiceListener implements DialogInterface.OnDismissListener {
    
    final SecurityListActivity activity;
    
    DismissStartServiceListener(SecurityListActivity securityListActivity) {
        activity = securityListActivity;
    }
    
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.startService(new Intent(activity, PermissionPromptService.class));
    }
}
