/*
 * Asks the user to confirm removing a list item. The tap disables the view and builds a confirm
 * dialog worded for the black or white list. ConfirmRemoveListener does the deletion, and
 * ReenableOnDismissListener turns the view back on.
 */
package com.baidu.security.foreground.harassintercept;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;

/*
 * 删除黑白名单列表
 */
final class RemoveItemClickListener implements View.OnClickListener {
    final BlackListAdapter adapter;
    final BlackWhiteItem item;

    RemoveItemClickListener(BlackListAdapter adapter, BlackWhiteItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
            // confirm first
        view.setEnabled(false);
        // listName is formatted into both the title and the hint strings: the black-list name when
        // adapter.blackMode is true, otherwise the white-list name.
        String listName;
        if (this.adapter.blackMode) {
            listName = this.adapter.context.getString(R.string.black_list);
        } else {
            listName = this.adapter.context.getString(R.string.white_list);
        }

        ConfirmDialog dialog = DialogUtils.createConfirmDialog(this.adapter.context,
                this.adapter.context.getString(R.string.remove_black_white_title, listName),
                this.adapter.context.getString(R.string.remove_black_white_hint, listName),
                this.adapter.context.getString(R.string.cancel),
                null, this.adapter.context.getString(R.string.traffic_dialog_ok),
                new ConfirmRemoveListener(this));

        // The dismiss listener is attached before showing, so the disabled view is re-enabled
        // however the dialog is closed.
        dialog.setOnDismissListener(new ReenableOnDismissListener(this, view));
        dialog.showIfNeeded(true);
    }
}
