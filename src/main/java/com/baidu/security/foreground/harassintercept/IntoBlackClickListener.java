/*
 * Shows the first confirmation for adding an SMS row's number to the black list. On OK, this
 * listener is passed to IntoBlackConfirmListener, which reads the adapter and item from it and
 * does the database work.
 */
package com.baidu.security.foreground.harassintercept;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.Logger;

//短信拦截加入黑名单点击事件
final class IntoBlackClickListener implements View.OnClickListener {
    final BlackWhiteItem info;
    final HarassListAdapter adapter;

    IntoBlackClickListener(final HarassListAdapter adapter, final BlackWhiteItem info) {
        this.adapter = adapter;
        this.info = info;
    }
    
    @Override
    public final void onClick(View v) {
        // Logs the cached flag only; what happens is decided against the database after
        // confirmation.
        Logger.debug("加入到黑名单中 info.mIsInBlackList："+info.isInBlackList);
        DialogUtils.createConfirmDialog(adapter.context, adapter.context.getString(R.string.harass_into_black), adapter.context.getString(R.string.harass_into_black_hint), 
                adapter.context.getString(R.string.cancel), null, adapter.context.getString(R.string.traffic_dialog_ok),
                new IntoBlackConfirmListener(this)).showIfNeeded(true);
    }
}
