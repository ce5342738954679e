/*
 * Runs PhoneTagDialog work on the handler's looper thread: message 1 saves the chosen tag, and
 * message 0, posted as the show timeout, closes the dialog; other codes are ignored.
 */
package com.baidu.security.background.communication;

import android.os.Handler;
import android.os.Message;

final class TagHandler extends Handler {
    final PhoneTagDialog owner;
    
    TagHandler(PhoneTagDialog phoneTagDialog) {
        owner = phoneTagDialog;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {

        // 保存标记
        case 1:

            owner.saveTag();

            break;

        // 关闭对话框
        case 0:

            owner.dismissDialog();

            break;

        default:
            break;
        }
    }

}
