/*
 * Opens the restore confirmation for an intercepted SMS row and passes itself to
 * RestoreConfirmListener, which does the restore on OK.
 */
package com.baidu.security.foreground.harassintercept;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.common.DialogUtils;

final class RestoreClickListener implements View.OnClickListener {
    final BlackWhiteItem info;
    final HarassListAdapter adapter;

    RestoreClickListener(final HarassListAdapter adapter, final BlackWhiteItem info) {
        this.adapter = adapter;
        this.info = info;
    }
    
    @Override
    public final void onClick(View v) {
        DialogUtils.createConfirmDialog(adapter.context, adapter.context.getString(R.string.harass_restore), adapter.context.getString(R.string.harass_into_inbox_hint), 
                adapter.context.getString(R.string.cancel), null, adapter.context.getString(R.string.traffic_dialog_ok),
                new RestoreConfirmListener(this)).showIfNeeded(true);
    }
}
