/*
 * No-op SwitchDialogCallback for the main activity: onConfirm and onCancel both return at once, so
 * its buttons add nothing beyond the dialog's own behavior.
 */
package com.baidu.security.foreground.main;

import com.baidu.security.privacy.view.SwitchDialogCallback;

final class EmptyPromptListener
    implements SwitchDialogCallback
{
    final SecurityMainActivity activity;

    EmptyPromptListener(SecurityMainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void onCancel()
    {
    }

    @Override
    public final void onConfirm()
    {
    }
}
