/*
 * Button callbacks for the shield dialog, both empty. ShieldDismissListener reads the engine state
 * when the dialog closes and acts on it instead.
 */
package com.baidu.security.foreground.addetrctor;

import com.baidu.security.privacy.view.SwitchDialogCallback;

final class ShieldDialogCallback implements SwitchDialogCallback {
  final AdDetectForegroundManager manager;

  ShieldDialogCallback(final AdDetectForegroundManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onConfirm() {
    // do nothing
  }

  @Override
  public final void onCancel() {
    // do nothing
  }
}
