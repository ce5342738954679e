package com.baidu.security.floatingwindow;

/**
 * Closes the menu screen once the user has picked any menu action.
 */
final class FinishListener implements MenuActionListener {
    final FloatingMenuActivity activity;

    FinishListener(FloatingMenuActivity activity) {
        this.activity = activity;
    }

    public final void onAction(int state) {
        activity.finish();
    }
}
