/*
 * Validates a day-of-month field as the user types. onTextChanged records where the latest edit
 * landed and how many characters it inserted. afterTextChanged deletes exactly that span when the
 * text has a minus sign, parses outside 1 to 31, or starts with zero. It then tells the dialog
 * callback, if one is set, whether the field is blank.
 */
package com.baidu.security.foreground.traffic;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.baidu.security.common.ConfirmDialog;

final class DayInputWatcher implements TextWatcher {
    private int end;
    private int begin;
    private ConfirmDialog callback;

    DayInputWatcher(final ConfirmDialog callback, final byte unused) {
        this(callback);
    }

    private DayInputWatcher(final ConfirmDialog callback) {
        this.callback = callback;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        if (s.length() > 0) {
            for (int i = 0; i < s.length(); ++i) {
                final char c = s.charAt(i);
                if (c == '-') {
                    // Typing "2" after "3" records begin 1 and end 1, so a rejection runs
                    // delete(1, 2) and restores "3". The deletion re-enters this watcher with the
                    // shorter text.
                    s.delete(begin, begin + end);
                    return;
                }
            }

            final int day = Integer.parseInt(s.toString());
            if (day > 31 || day <= 0) {
                s.delete(begin, begin + end);
                return;
            }
            // This catches a zero inserted in front, such as "05", which parses to 5 but is still
            // removed.
            if (s.charAt(0) == '0') {
                s.delete(begin, begin + end);
                return;
            }
        }
        if (callback != null) {
            if (TextUtils.isEmpty(s.toString().trim())) {
                callback.setPermitEnabled(true);
            } else {
                callback.setPermitEnabled(false);
            }
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start,
            final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {
        begin = start;
        end = count;
    }
}
