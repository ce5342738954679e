/*
 * Runs on the looper the handler was created with and turns message code 1, posted by
 * RequestQueueRunnable with a PermissionRequest as obj, into a dialog through showPrompt; other
 * codes are ignored.
 */
package com.baidu.security.privacy.controler;

import android.os.Handler;
import android.os.Message;

/**
 * DecisionHandler handles the permission request message.
 * 
 */
final class DecisionHandler extends Handler {

    final PermissionController controller;

    DecisionHandler(PermissionController controller) {
        this.controller = controller;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                PermissionRequest request = (PermissionRequest)msg.obj;
                controller.showPrompt(request);
                break;
            default:
                break;
        }
    }
}
