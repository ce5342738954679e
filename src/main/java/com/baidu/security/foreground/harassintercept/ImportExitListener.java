/*
 * Finishes the ImportContactByInput screen on click; because the button index is ignored, any
 * button wired to it exits.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

final class ImportExitListener implements DialogInterface.OnClickListener {
    final ImportContactByInput activity;

    ImportExitListener(final ImportContactByInput activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
