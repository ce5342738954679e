/*
 * Shows or hides the soft keyboard for the given field according to the activity's current pager
 * page, storing the InputMethodManager on the activity.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.security.common.Logger;

final class SoftInputToggleRunnable implements Runnable {
    private final ImportSmsAndPhoneActivity activity;
    private final EditText text;

    /**
     * 根据选项卡状态隐藏软键盘
     */
    SoftInputToggleRunnable(ImportSmsAndPhoneActivity activity,
            final EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        activity.inputMethodManager = (InputMethodManager) text.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        Logger.debug("Daniel input current select : " + activity.curPage);
        if (activity.curPage == 3) {
            // Page index 3 is the only page that shows the keyboard; 2 is the value of
            // InputMethodManager.SHOW_FORCED.
            activity.inputMethodManager.showSoftInput(text, 2);
        } else {
            // Every other page hides it using the field's window token.
            activity.inputMethodManager.hideSoftInputFromWindow(
                    text.getWindowToken(), 0);
        }
    }
}
