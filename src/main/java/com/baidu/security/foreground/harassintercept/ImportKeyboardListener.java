/*
 * Swaps the input screen's two footer bars as the keyboard state reported through
 * ReportStateListener changes; states other than -3 and -2 are ignored.
 */
package com.baidu.security.foreground.harassintercept;

import android.view.View;
import android.widget.ScrollView;

import com.baidu.security.common.Logger;

final class ImportKeyboardListener implements ReportStateListener {
    final ImportContactByInput activity;

    ImportKeyboardListener(final ImportContactByInput activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(int state) {
        Logger.debug("Robin 100 on key board change listener : " + state);
        // -3: keyboard shown, -2: keyboard hidden
        if (-3 == state) {
            // Focus is read before scrolling because fullScroll moves focus toward the bottom of
            // the scroll view; the name field is given focus back afterwards.
            boolean isNameFocused = activity.nameEdit.isFocused();
            activity.footBar.setVisibility(View.INVISIBLE);
            activity.footBarScroll.setVisibility(View.VISIBLE);
            activity.scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
            if (isNameFocused) {
                activity.nameEdit.requestFocusFromTouch();
            }
        } else if (-2 == state) {
            activity.footBar.setVisibility(View.VISIBLE);
            activity.footBarScroll.setVisibility(View.INVISIBLE);
        }
    }
}
