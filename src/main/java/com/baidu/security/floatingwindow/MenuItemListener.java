/*
 * Handles an action code reported by the floating menu. It only acts while the menu is showing: it
 * closes the menu, decides whether the small windmill comes back, and clears the animating flag.
 */
package com.baidu.security.floatingwindow;

import com.baidu.security.common.CommonUtils;

// listener for a click on menu item
final class MenuItemListener implements MenuActionListener {
    final FloatingWindowController controller;

    MenuItemListener(FloatingWindowController controller) {
        this.controller = controller;
    }

    public final void onAction(int action) {
        // This guard ignores actions that arrive after the menu is already removed, because
        // hideMenu below sets menuAdded to false.
        if (FloatingWindowController.menuAdded) {
            controller.hideMenu();
            switch (action) {
                // For codes -1 and 2 the windmill stays hidden only when whole-floating display is
                // on and the launcher is not in front. Codes other than -1, 1, 2 and 3 just close
                // the menu and leave isAnimating unchanged.
                case -1:
                case 2:
                    if (controller.settings.isDisplayWholeFloating() && !CommonUtils.isLauncherForeground
                            (controller.context)) {
                        // do nothing
                    } else {
                        controller.showMemoryView();
                    }
                    FloatingWindowController.isAnimating = false;
                    break;
                case 1:
                case 3:
                    // For codes 1 and 3 with whole-floating display on, the restore is left to
                    // FloatingManagerService.scheduleCheck with 2500L, whatever app is in front.
                    if (controller.settings.isDisplayWholeFloating()) {
                        FloatingManagerService.scheduleCheck(2500L);
                    } else {
                        controller.showMemoryView();
                    }
                    FloatingWindowController.isAnimating = false;
                    break;
                default:
                    break;
            }
        }
    }
}
