/*
 * Caps the phone number field at 32 characters and forwards every finished edit to
 * ImportSmsAndPhoneActivity.onPhoneNumberChanged. beforeTextChanged records whether the trimmed
 * text was already exactly at the limit. onTextChanged uses that flag to undo an insertion, or
 * cuts an overlong paste back to 32 characters, showing a size-limit toast in both cases.
 */
package com.baidu.security.foreground.harassintercept;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;

final class PhoneNumberTextWatcher implements TextWatcher {
    private boolean atMaxLength;
    private boolean isUpdating;
    private int maxLength;
    private EditText editText;

    final ImportSmsAndPhoneActivity activity;

    public PhoneNumberTextWatcher(ImportSmsAndPhoneActivity activity, int mostLength, EditText phoneEditText) {
        this.activity = activity;

        this.atMaxLength = false;

        this.isUpdating = false;

        this.maxLength = 32;

        this.editText = phoneEditText;
    }

    public void afterTextChanged(Editable s) {
        ImportSmsAndPhoneActivity.onPhoneNumberChanged(activity, s);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        String content = s.toString().trim();

        int nowLength = content.length();
        Logger.debug("Daniel edit text length : " + nowLength);
        if (nowLength == this.maxLength) {
            this.atMaxLength = true;
        } else {
            this.atMaxLength = false;
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // isUpdating blocks re-entry: editText.setText below fires this watcher again, and without
        // the guard the trimming would run on its own output.
        if (!this.isUpdating) {

            CharSequence outChars = activity.getText(R.string.input_phone_number_size);

            Editable editable = editText.getText();

            int len = editable.toString().trim().length();

            String content = editable.toString().trim();

            try {
                // Inserting at the limit removes what was just typed. For example, with 32
                // characters and one typed at start 10, content has 33; sub1 keeps the first 10
                // and sub2 the text from 11 on, leaving 32 characters and the cursor back at 10.
                if (this.atMaxLength && count > before) {
                    this.isUpdating = true;
                    String sub1 = "";
                    String sub2 = "";
                    // A start equal to the limit means text was appended, so the first 32
                    // characters are kept.
                    if (start == this.maxLength) {
                        sub1 = content.substring(0, start);
                    } else if (start == 0) {
                        if (content.length() == this.maxLength) {
                            sub2 = content;
                        } else {
                            sub2 = content.substring(count);
                        }
                    } else if (start != 0) {
                        sub1 = content.substring(0, start);
                        sub2 = content.substring(start + count);
                    }
                    editText.setText(sub1 + sub2);
                    this.isUpdating = false;
                    editText.setSelection(start);
                    CommonUtils.showToast(activity, outChars.toString());
                } else if (len > this.maxLength) { // 粘贴超出情况
                    CommonUtils.showToast(activity, outChars.toString());
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = content;
                    // 新字符串
                    this.isUpdating = true;
                    str = str.substring(0, this.maxLength);
                    editText.setText(str);
                    this.isUpdating = false;
                    // 设置新光标所在的位置
                    editable = editText.getText();
                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
            } catch (Exception e) {
                this.isUpdating = false;
                e.printStackTrace();
            }
        }

    }

}
