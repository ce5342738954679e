/*
 * Runs when the removal confirm dialog's positive button is pressed. It deletes the item by id
 * from BlackWhiteDb, shows a success toast and asks the adapter's handler to refresh. It reaches
 * the item and adapter through the RemoveItemClickListener that created it.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BlackWhiteDb;

final class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    final RemoveItemClickListener parent;

    ConfirmRemoveListener(RemoveItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        Logger.debug("Morgan black list delete item id : " + this.parent.item.id);
        // remove
        BlackWhiteDb.getInstance(this.parent.adapter.context).deleteById(this.parent.item.id);
        CommonUtils.showToastById(this.parent.adapter.context, R.string.del_suc);
        // In black-list mode, messages 2 and then 6 are sent; otherwise only message 1. What each
        // message does is up to the handler.
        if (this.parent.adapter.blackMode) {
            this.parent.adapter.handler.sendEmptyMessage(2);
            this.parent.adapter.handler.sendEmptyMessage(6);
        } else {
            this.parent.adapter.handler.sendEmptyMessage(1);
        }
    }
}
