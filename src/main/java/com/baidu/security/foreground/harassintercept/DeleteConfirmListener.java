/*
 * Deletes intercept records when a delete dialog's OK is pressed, then asks the adapter's owner to
 * reload the list.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Holds whatever id the caller passes, and both callers pass info.id; it is read only in mode
     * 0.
     */
    final int position;
    final String number;
    final HarassListAdapter adapter;
    
    DeleteConfirmListener(final HarassListAdapter adapter, final int position, final String number) {
        this.adapter = adapter;
        this.position = position;
        this.number = number;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 removes one record by id, while any other mode removes records by the stored
        // number.
        if (adapter.mode == 0) {
            adapter.interceptRecords.deleteById(position);           
        } else {
            adapter.interceptRecords.deleteByPhone(number);         
        }      
        adapter.notifyHandler();    
    }
}
