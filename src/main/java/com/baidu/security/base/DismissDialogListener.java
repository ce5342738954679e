/*
 * Click listener for the error confirm dialog that only dismisses the dialog, whichever button was
 * pressed.
 */
package com.baidu.security.base;

import android.content.DialogInterface;

final class DismissDialogListener implements  android.content.DialogInterface.OnClickListener {
  final ActivityMessageHandler handler;
  DismissDialogListener(final ActivityMessageHandler h) {
    this.handler = h;
  }
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    dialog.dismiss();
  }
}
