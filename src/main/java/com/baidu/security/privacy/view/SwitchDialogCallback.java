/*
 * Button actions of a SwitchDialog: the right button confirms and the left button cancels.
 */
package com.baidu.security.privacy.view;

public interface SwitchDialogCallback {

    void onConfirm();

    void onCancel();
}
