/*
 * Checks the day-of-month field as it is typed. onTextChanged remembers the span of the latest
 * insertion, and afterTextChanged deletes that span whenever the text has a minus sign, falls
 * outside 1 to 31, or starts with zero. After these checks it enables the owner's confirm button
 * only for non-blank text.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class MonthPlanDayWatcher implements TextWatcher {
    private int start;
    private int count;
    private Context context;
    final TrafficMonthPlanSetActivity activity;

    MonthPlanDayWatcher(TrafficMonthPlanSetActivity owner, Context context) {
        activity = owner;
        this.context = context;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            int day = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == '-') {
                    s.delete(start, start + count);
                    return;
                }
            }
            // day of month must be 1..31 without a leading zero
            day = Integer.parseInt(s.toString());
            // Example: typing "2" after "3" gives 32, so the "2" is removed; "0" alone gives 0 and
            // is removed.
            if (day > 31 || day <= 0) {
                s.delete(start, start + count);
                return;
            } else {
                // A value like "05" parses to 5 and passes the range test, so the leading zero
                // needs this separate check.
                if (s.charAt(0) == '0') {
                    s.delete(start, start + count);
                    return;
                }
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
