/*
 * Closes the ImportContactByInput screen when the dialog button it is attached to is pressed; the
 * button index is ignored.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

final class ImportCancelListener implements DialogInterface.OnClickListener {
    final ImportContactByInput activity;
    
    ImportCancelListener(final ImportContactByInput activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
