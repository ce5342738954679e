/*
 * Shows the first confirmation for adding an SMS row's number to the white list, and passes itself
 * to IntoWhiteConfirmListener, which reads the adapter and item through it after OK.
 */
package com.baidu.security.foreground.harassintercept;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.Logger;

//短信拦截加入白名单点击事件
final class IntoWhiteClickListener implements View.OnClickListener {
    final BlackWhiteItem info;
    final HarassListAdapter adapter;

    IntoWhiteClickListener(final HarassListAdapter adapter, final BlackWhiteItem info) {
        this.adapter = adapter;
        this.info = info;
    }
    
    @Override
    public final void onClick(View v) {
        Logger.debug("加入到白名单中");
        // Nothing is written to the lists before the user confirms.
        DialogUtils.createConfirmDialog(adapter.context, adapter.context.getString(R.string.harass_into_white), adapter.context.getString(R.string.harass_into_white_hint), 
                adapter.context.getString(R.string.cancel), null, adapter.context.getString(R.string.traffic_dialog_ok),
                new IntoWhiteConfirmListener(this)).showIfNeeded(true);
    }
}
