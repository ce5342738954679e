package com.baidu.security.foreground.main;

import com.baidu.security.privacy.view.SwitchDialogCallback;

/**
 * The button of the start-engine prompt on the main screen. The engine itself is started by the
 * dialog's dismiss listener, so the button only closes the dialog, as on the list screen.
 */
final class StartEngineClickListener implements SwitchDialogCallback {
    final SecurityMainActivity activity;

    StartEngineClickListener(SecurityMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
    }
}
