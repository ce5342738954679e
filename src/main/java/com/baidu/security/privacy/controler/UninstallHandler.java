/*
 * On any message, broadcasts the com.baidu.security.datachanged intent through the owning
 * UninstallService and then asks that service to stop itself.
 */
package com.baidu.security.privacy.controler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class UninstallHandler extends Handler {

    final UninstallService controller;

    UninstallHandler(UninstallService controller) {
        this.controller = controller;
    }

    public final void handleMessage(Message msg) {

        Intent intent = new Intent("com.baidu.security.datachanged");
        controller.sendBroadcast(intent);
        Log.d("UninstallService", "has send the data changed broadcast");
        controller.stopSelf();
        super.handleMessage(msg);
    }
}
