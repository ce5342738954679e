/*
 * Forwards a click on the dialog's add-contact button to PhoneTagDialog.addToContacts, which
 * closes the dialog and opens the contact editor.
 */
package com.baidu.security.background.communication;

import android.view.View;

final class AddContactClickListener implements android.view.View.OnClickListener {
    final PhoneTagDialog owner;
    
    AddContactClickListener(PhoneTagDialog phoneTagDialog) {
        owner = phoneTagDialog;
    }

    public final void onClick(View v) {
        
        owner.addToContacts();
    }
}
