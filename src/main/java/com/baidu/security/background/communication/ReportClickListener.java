/*
 * Forwards a click on the button registered with setDonotTagListener to
 * PhoneTagDialog.reportNumber, which closes the dialog and stores a mark record.
 */
package com.baidu.security.background.communication;

import android.view.View;

final class ReportClickListener implements android.view.View.OnClickListener {
    final PhoneTagDialog owner;
    
    ReportClickListener(PhoneTagDialog phoneTagDialog) {
        owner = phoneTagDialog;
    }

    public final void onClick(View v) {
        
        owner.reportNumber();
    }
}
