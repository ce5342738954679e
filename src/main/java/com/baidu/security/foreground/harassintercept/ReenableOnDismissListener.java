/*
 * Re-enables the tapped remove view whenever the confirm dialog is dismissed. This undoes the
 * setEnabled(false) in RemoveItemClickListener so the row can be tapped again.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;
import android.view.View;

final class ReenableOnDismissListener implements DialogInterface.OnDismissListener {
    final RemoveItemClickListener parent;
    final View view;

    ReenableOnDismissListener(RemoveItemClickListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.view.setEnabled(true);
    }
}
