/*
 * Answers the switch dialog's cancel and confirm callbacks with no action, holding the list
 * activity it was created for.
 */
package com.baidu.security.foreground.main;

import com.baidu.security.privacy.view.SwitchDialogCallback;

final class PrivacyCallbackAdapter implements SwitchDialogCallback {

    final SecurityListActivity activity;

    PrivacyCallbackAdapter(SecurityListActivity ac) {
        activity = ac;
    }

    @Override
    public final void onCancel() {
    }


    @Override
    public final void onConfirm() {
    }

}
