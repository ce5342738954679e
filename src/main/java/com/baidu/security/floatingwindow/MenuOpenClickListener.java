/*
 * Opens the floating menu in place of the small windmill when the windmill is tapped, after
 * logging a behavior record.
 */
package com.baidu.security.floatingwindow;

import android.view.View;

import com.baidu.security.database.BehaviorDatabase;

final class MenuOpenClickListener implements View.OnClickListener {
    final FloatingWindowController controller;

    MenuOpenClickListener(FloatingWindowController controller) {
        this.controller = controller;
    }

    public final void onClick(View view) {
        BehaviorDatabase.getInstance(controller.context).sendState("1010002", 1);
        controller.showMenu();
        controller.hideMemoryView();
        // This stays true until one of the menu listeners closes the menu and clears it.
        FloatingWindowController.isAnimating = true;
    }
}
