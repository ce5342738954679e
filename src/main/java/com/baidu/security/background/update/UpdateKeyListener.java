/*
 * Filters keys for the update dialog: the search key is swallowed without closing the dialog, the
 * back key closes it, and any other key returns false so the dialog handles it normally.
 */
package com.baidu.security.background.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.security.common.Logger;

final class UpdateKeyListener implements DialogInterface.OnKeyListener {
    final UpdateChecker owner;
    
    UpdateKeyListener(UpdateChecker updateChecker) {
        owner = updateChecker;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean b = true;
        switch (keyCode) {

        // 搜索键只拦截，不关闭对话框
        case KeyEvent.KEYCODE_SEARCH:
            break;

        // Back only dismisses the dialog; unlike the update-now button, it writes nothing to
        // settings.
        case KeyEvent.KEYCODE_BACK:

            Logger.debug("__用户忽略则在主界面本次更新周期内不再提示。__");

            dialog.dismiss();

            break;

        default:

            b = false;

            break;
        }
        return b;
    }
}
