/*
 * Closes the floating menu when Back is pressed while it is showing, brings back the small
 * windmill and clears the animating flag.
 */
package com.baidu.security.floatingwindow;

import android.view.KeyEvent;
import android.view.View;

// Press "Back" button to quit
final class MenuKeyListener implements View.OnKeyListener {
    final FloatingWindowController controller;

    MenuKeyListener(FloatingWindowController controller) {
        this.controller = controller;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // cancel menu
        if (FloatingWindowController.menuAdded && keyCode == KeyEvent.KEYCODE_BACK) {
            controller.hideMenu();
            controller.showMemoryView();
            FloatingWindowController.isAnimating = false;
        }
        // Returning false leaves the key event unconsumed, so it still travels on to other
        // handlers.
        return false;
    }
}
