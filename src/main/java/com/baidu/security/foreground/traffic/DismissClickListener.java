/*
 * Dialog button handler that only dismisses the dialog it is attached to, whichever button fired.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
