/*
 * Closes the full-screen floating menu when a touch goes down outside its dropzone box. It then
 * brings back the small windmill, unless whole-floating display is on and the launcher is not in
 * front. The box is centered on the display, as wide as the menu's dropzone and as tall as the
 * menu view.
 */
package com.baidu.security.floatingwindow;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.security.common.CommonUtils;

final class MenuTouchListener implements View.OnTouchListener {
    final FloatingWindowController controller;

    MenuTouchListener(FloatingWindowController controller) {
        this.controller = controller;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        // if click is outside of menu dropzone
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (FloatingWindowController.menuAdded) {
                    int tX = (int) event.getRawX();
                    int tY = (int) event.getRawY();
                    // Example: on a 1080 by 1920 display with a dropzone 600 wide and a menu 800
                    // tall, the box spans x 240 to 840 and y 560 to 1360. A touch exactly on an
                    // edge counts as outside.
                    int leftDZ = (controller.windowManager.getDefaultDisplay().getWidth() - controller
                            .floatingMenuView.getDropzoneWidth()) / 2;
                    int upDZ = (controller.windowManager.getDefaultDisplay().getHeight() - controller
                            .floatingMenuView.getHeight()) / 2;
                    int rightDZ = (controller.windowManager.getDefaultDisplay().getWidth() + controller
                            .floatingMenuView.getDropzoneWidth()) / 2;
                    int downDZ = (controller.windowManager.getDefaultDisplay().getHeight() + controller
                            .floatingMenuView.getHeight()) / 2;
                    if (tX <= leftDZ || tX >= rightDZ || tY <= upDZ || tY >= downDZ) {
                        // cancel menu
                        controller.hideMenu();
                        // Don't show memory view if whole floating display is set and launcher is not in foreground
                        if (controller.settings.isDisplayWholeFloating() && !CommonUtils
                                .isLauncherForeground(controller.context)) {
                            // do nothing
                        } else {
                            controller.showMemoryView();
                        }
                        FloatingWindowController.isAnimating = false;
                    }
                }
                break;
            default:
                break;
        }
        // Always returns true, so every touch on the menu window is consumed, including moves and
        // touches inside the box.
        return true;
    }
}
