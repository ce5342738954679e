/*
 * Limits the number field of NumberInterception to 32 trimmed characters and forwards every change
 * to the owner's OK-button update. beforeTextChanged records whether the text was already full.
 * onTextChanged then either removes characters just typed into a full field, putting the cursor
 * back where typing began, or cuts longer text such as a paste to its first 32 characters. The
 * updating flag keeps the watcher from reacting to its own setText calls.
 */
package com.baidu.security.foreground.harassintercept;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;

final class NumberInputWatcher implements TextWatcher {
    private EditText editText;

    /**
     * Length limit, counted on trimmed text.
     */
    private int maxLength = 32;
    private boolean fullLength = false;
    private boolean updating = false;

    final NumberInterception owner;

    public NumberInputWatcher(NumberInterception restrictNumberInterception,
            int maxSize, EditText editText) {
        owner = restrictNumberInterception;
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Also runs after the watcher's own setText calls, since only onTextChanged checks the
        // updating flag.
        owner.updateOkButton(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        int length = s.toString().trim().length();
        Logger.debug("Robin edit text length : " + length);
        // Only an exact match counts as full; text already above the limit is left to the
        // truncation branch.
        if (length == maxLength) {
            fullLength = true;
        } else {
            fullLength = false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // setText re-enters this method; the flag makes those nested calls do nothing.
        if (!updating) {
            // trim去掉换行符；setText后光标会跑到最左；getSelectionEnd获取光标初始位置
            CharSequence tip = owner.getText(R.string.input_phone_number_size);
            Editable origin = editText.getText();
            int contentLength = origin.toString().trim().length();
            String content = origin.toString().trim();
            try {
                // Full before the edit and characters were added, so the count inserted characters
                // are cut out again.
                if (fullLength && count > before) {
                    updating = true;
                    String subString1 = "";
                    String subString2 = "";
                    // start equal to the limit means typing at the end; keeping the first start
                    // characters drops the addition.
                    if (start == maxLength) {
                        // 光标最右，在尾部添加字符时
                        subString1 = content.substring(0, start);
                    } else if (start == 0) {
                        // 光标最左，在首部添加字符时
                        if (content.length() == maxLength) {
                            subString2 = content;
                        } else {
                            // At the start the first count characters are the new ones and are
                            // dropped.
                            subString2 = content.substring(count);
                        }
                    } else if (start != 0) {
                        // 光标中间，在任意位置插入字符时
                        subString1 = content.substring(0, start);
                        // e.g. 32 digits, cursor at 10, one digit typed: content has 33, the
                        // prefix is 0..10 and the suffix starts at 11, so the original 32 return
                        // and the cursor goes back to 10.
                        subString2 = content.substring(start + count);
                    }

                    editText.setText(subString1 + subString2);
                    // Cleared right after setText so later user edits are checked again.
                    updating = false;

                    // setText moved the cursor, so it is put back where the insertion began.
                    editText.setSelection(start);

                    CommonUtils.showToast(owner, tip.toString());
                } else if (contentLength > maxLength) {
                    CommonUtils.showToast(owner, tip.toString());
                    // getSelectionEnd方法可以获取当前光标定位
                    int initialSelection = Selection.getSelectionEnd(origin);

                    updating = true;
                    editText.setText(content.substring(0, maxLength));
                    updating = false;

                    Editable editable = editText.getText();

                    // 当调用setText后，系统会自动的把光标移动到起始位置，这时要把光标移回到之前的位置
                    // 如果手机中长按选择‘全选’，选中全部字符时，改变字符串长度，这是初始定位会比当前字符串的长度大，所以在setSelection之前先比较一下
                    if (initialSelection > editable.length()) {
                        initialSelection = editable.length();
                    }
                    Selection.setSelection(editable, initialSelection);
                }
            } catch (Exception e) {
                // A failure such as an out-of-range substring clears the flag, otherwise the
                // watcher would ignore all later edits.
                updating = false;
                e.printStackTrace();
            }
        }
    }
}
