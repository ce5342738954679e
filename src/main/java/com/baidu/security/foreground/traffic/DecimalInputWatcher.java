/*
 * Restricts a numeric field as the user types. When the text breaks a rule, it undoes the latest
 * inserted span, which onTextChanged records as begin and end. Up to six digits are allowed before
 * the dot. After the dot, inputType 3 allows two digits and any other type allows one. A leading
 * dot gets a zero in front, and only inputType 2 reports blankness to the dialog callback.
 */
package com.baidu.security.foreground.traffic;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.baidu.security.common.ConfirmDialog;

final class DecimalInputWatcher implements TextWatcher {
    private int end;
    private int begin;
    private ConfirmDialog callback;
    private int inputType;

    DecimalInputWatcher(final ConfirmDialog callback, final int inputType, final byte unused) {
        this(callback, inputType);
    }

    DecimalInputWatcher(final ConfirmDialog callback, final int inputType) {
        this.callback = callback;
        this.inputType = inputType;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // Counts the digits in the current run. A dot resets it, so after the dot it counts
        // fraction digits.
        int count = 0;
        boolean dotFlag = false;
        for (int i = 0; i < s.length(); ++i) {
            final char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                ++count;
                // 小数位数超限或整数位超过6位时撤销本次输入
                if (!dotFlag || count <= (inputType == 3 ? 2 : 1)) {
                    // "1234567" fails at the seventh integer digit, and the typed digit is
                    // removed.
                    if (count > 6) {
                        s.delete(begin, begin + end);
                        return;
                    }
                    continue;
                }
                // Reached only for a fraction digit past the limit. With inputType 3, typing "5"
                // into "1.23" makes three fraction digits, so the "5" is removed.
                s.delete(begin, begin + end);
                return;
            } else if (c == '.') {
                dotFlag = true;
                count = 0;
                continue;
            } else if (c == '-') {
                s.delete(begin, begin + end);
                return;
            }
        }

        if (s.length() > 0 && s.charAt(0) == '.') {
            // ".5" becomes "0.5". The insert re-enters this watcher, which then finds no rule
            // broken.
            s.insert(0, "0");
        }

        if (inputType == 2 && callback != null) {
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
