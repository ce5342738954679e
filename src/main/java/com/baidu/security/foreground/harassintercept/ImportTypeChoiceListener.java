/*
 * Maps the choice picked in BlackWhiteListActivity's import dialog to the next screen.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;
import android.content.Intent;

final class ImportTypeChoiceListener implements DialogInterface.OnClickListener {
    final BlackWhiteListActivity activity;
    
    ImportTypeChoiceListener(final BlackWhiteListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Choices 0 to 2 open ImportSmsAndPhoneActivity with from_where set to true and
        // import_type set to the choice plus three; for example, choice 1 gives 4. Choice 3 opens
        // ImportContactByInput. Any other index, such as a negative dialog button code, does
        // nothing.
        switch (which) {
            case 0:
                activity.startActivity(new Intent(activity, ImportSmsAndPhoneActivity.class)
                        .putExtra("import_type", 3)
                        .putExtra("from_where", true));
                break;
            case 1:
                activity.startActivity(new Intent(activity, ImportSmsAndPhoneActivity.class)
                        .putExtra("import_type", 4)
                        .putExtra("from_where", true));
                break;
            case 2:
                activity.startActivity(new Intent(activity, ImportSmsAndPhoneActivity.class)
                        .putExtra("import_type", 5)
                        .putExtra("from_where", true));
                break;
            case 3:
                activity.startActivity(new Intent(activity, ImportContactByInput.class));
                break;
            default:
                break;
        }
    }
}
