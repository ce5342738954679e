/*
 * Caps the report reason at 100 characters, counted after trimming, and toasts the report_count
 * string whenever input is cut. beforeTextChanged records whether the text was already at the cap.
 * onTextChanged then removes the newly typed characters or truncates oversized text, and sets
 * updating around its own setText calls so the change it causes is not processed again.
 */
package com.baidu.security.foreground.harassintercept;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;

final class ReportTextLimitWatcher implements TextWatcher {

    final ReportHarassSMSPhoneActivity activity;
    private boolean atLimit;
    private EditText editText;
    private int maxLength;
    private boolean updating;

    public ReportTextLimitWatcher(ReportHarassSMSPhoneActivity activity, int length, EditText e) {
        this.activity = activity;
        this.atLimit = false;
        this.updating = false;
        this.maxLength = 100;
        this.editText = e;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Uses the trimmed length, so spaces at either end do not count toward the cap.
        int size = s.toString().trim().length();
        if (size == 100) {
            this.atLimit = true;
        } else {
            this.atLimit = false;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!this.updating) {
            String text = this.activity.getText(R.string.report_count).toString();
            Editable editable = this.editText.getText();
            int len = editable.toString().trim().length();
            String str = editable.toString().trim();
            try {
                // At the cap with characters added (count > before), the inserted span is cut from
                // the trimmed text. Typing "x" at position 40 of a full 100-character text keeps
                // str[0..40) and str[41..), giving 100 characters again.
                if (this.atLimit && count > before) {
                    this.updating = true;
                    String str1 = "";
                    String str2 = "";
                    // An insert at the very end keeps just the first maxLength characters.
                    if (start == this.maxLength) {
                        str1 = str.substring(0, start);
                    } else if (start == 0) {
                        Logger.debug("__str.length()__" + str.length());
                        // For an insert at the start, a trimmed text of exactly 100 is kept as is,
                        // for example when only spaces were added and trimming removed them.
                        // Otherwise the first count characters are dropped.
                        if (str.length() == this.maxLength) {
                            str1 = str;
                        } else {
                            str2 = str.substring(count);
                        }
                    } else if (start != 0) {
                        str1 = str.substring(0, start);
                        str2 = str.substring(start + count);
                    }
                    this.editText.setText(str1 + str2);
                    this.updating = false;
                    // The cursor goes back to where the insert began.
                    this.editText.setSelection(start);
                    CommonUtils.showToast(this.activity, text);
                } else if (len > this.maxLength) {
                    CommonUtils.showToast(this.activity, text);
                    int end = Selection.getSelectionEnd(editable);
                    this.updating = true;
                    this.editText.setText(str.substring(0, this.maxLength));
                    this.updating = false;
                    Editable e = this.editText.getText();
                    Selection.setSelection(e, end > e.length() ? e.length() : end);
                }
            } catch (Exception e2) {
                // Clearing the flag on failure keeps later edits from being skipped.
                this.updating = false;
                e2.printStackTrace();
            }
        }
    }
}
