/*
 * Checks the monthly plan amount as it is typed. onTextChanged records where the latest edit
 * landed, and afterTextChanged deletes exactly that inserted span if it breaks the format. It also
 * puts a zero in front of a leading dot. It enables the owning activity's confirm button only when
 * the field holds non-blank text.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class MonthPlanAmountWatcher implements TextWatcher {
    final TrafficMonthPlanSetActivity activity;

    private int start;
    private int count;
    private Context context;

    MonthPlanAmountWatcher(TrafficMonthPlanSetActivity owner, Context context) {
        activity = owner;
        this.context = context;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        boolean sufZero = false;
        int len = 0;

        // at most 6 integer digits and one decimal digit; no minus sign
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                len++;
                // Example: with "123456", a seventh digit makes len 7 and is removed; with "12.3",
                // a further digit makes len 2 after the dot and is removed.
                if ((sufZero == true && len > 1) || len > 6) {
                    s.delete(start, start + count);
                    return;
                }
            } else if (c == '.') {
                // A dot restarts the digit count, which from here on counts decimal digits.
                sufZero = true;
                len = 0;
            } else if (c == '-') {
                s.delete(start, start + count);
                return;
            }
        }

        if (s.length() > 0) {
            if (s.charAt(0) == '.') {
                // For example, ".5" becomes "0.5".
                s.insert(0, "0");
            }
        }

        if (TextUtils.isEmpty(s.toString().trim())) {
            activity.confirmButton.setTextColor(Color.parseColor("#44000000"));
            activity.confirmButton.setEnabled(false);
        } else {
            activity.confirmButton.setEnabled(true);
            activity.confirmButton.setTextColor(Color.parseColor("#4d5358"));
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        this.start = start;
        this.count = count;
    }

}
