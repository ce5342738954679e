/*
 * Handles the black-list button on a call row, which either removes or adds the number. It asks
 * listManager.isBlockedAny at click time and opens the matching confirmation. Both confirm
 * listeners receive this object and read the adapter and item from it.
 */
package com.baidu.security.foreground.harassintercept;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.Logger;

final class PhoneBlackToggleListener implements View.OnClickListener {
    final BlackWhiteItem info;
    final HarassListAdapter adapter;

    PhoneBlackToggleListener(final HarassListAdapter adapter, final BlackWhiteItem info) {
        this.adapter = adapter;
        this.info = info;
    }
    
    @Override
    public final void onClick(View v) {
        Logger.debug("holder.delBlack onClick："+adapter.context.getString(R.string.harass_out_black_hint));
        // The choice rests on the live database check, not on info.isInBlackList, which set the
        // button label, so the dialog follows the current state even if the row is stale.
        if (adapter.listManager.isBlockedAny(info.number)) {
            DialogUtils.createConfirmDialog(adapter.context, adapter.context.getString(R.string.harass_out_black), adapter.context.getString(R.string.harass_out_black_hint), 
                    adapter.context.getString(R.string.cancel), null, adapter.context.getString(R.string.traffic_dialog_ok),
                    new RemoveFromBlackConfirmListener(this)).showIfNeeded(true);
        } else {
            DialogUtils.createConfirmDialog(adapter.context, adapter.context.getString(R.string.harass_into_black), adapter.context.getString(R.string.harass_into_black_hint), 
                    adapter.context.getString(R.string.cancel), null, adapter.context.getString(R.string.traffic_dialog_ok), 
                    new AddToBlackConfirmListener(this)).showIfNeeded(true);
        }
    }
}
