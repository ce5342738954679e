/*
 * Keeps the number field of NumberSegmentsInterception within 32 trimmed characters and passes
 * every change on to the owner's submit-button update. Before a change it notes whether the text
 * was exactly at the limit. After the change it either strips the characters just inserted into a
 * full field and restores the cursor, or truncates overlong text to its first 32 characters. The
 * updating flag makes its own setText calls pass through untouched.
 */
package com.baidu.security.foreground.harassintercept;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;

final class SegmentsNumberWatcher implements TextWatcher {
    private EditText editText;

    /**
     * Limit applied to the trimmed text.
     */
    private int maxLength = 32;
    private boolean fullLength = false;
    private boolean updating = false;

    final NumberSegmentsInterception owner;

    public SegmentsNumberWatcher(
            NumberSegmentsInterception segmentsInterception, int maxSize,
            EditText editText) {
        owner = segmentsInterception;
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Called for the watcher's own setText calls too, because the updating flag is checked
        // only in onTextChanged.
        owner.updateSubmitButton(editable);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        int length = s.toString().trim().length();
        Logger.debug("Robin edit text length : " + length);
        // Full means exactly at the limit; longer text is handled by the truncation branch
        // instead.
        if (length == maxLength) {
            fullLength = true;
        } else {
            fullLength = false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nested calls caused by setText below find the flag set and return without changes.
        if (!updating) {
            // trim去掉换行符；setText后光标会跑到最左；getSelectionEnd获取光标初始位置
            CharSequence tip = owner.getText(R.string.input_phone_number_size);
            Editable origin = editText.getText();
            int contentLength = origin.toString().trim().length();
            String content = origin.toString().trim();
            try {
                // Characters were added to a field that was already full, so the inserted span of
                // count characters is removed.
                if (fullLength && count > before) {
                    updating = true;

                    String subString1 = "";
                    String subString2 = "";
                    // Insertion at the end: the first start characters are the old text, so the
                    // tail is dropped.
                    if (start == maxLength) {
                        // 光标最右，在尾部添加字符时
                        subString1 = content.substring(0, start);
                    } else if (start == 0) {
                        // 光标最左，在首部添加字符时
                        if (content.length() == maxLength) {
                            subString2 = content;
                        } else {
                            // Insertion at the front: the new characters are the first count, so
                            // they are skipped.
                            subString2 = content.substring(count);
                        }
                    } else if (start != 0) {
                        // 光标中间，在任意位置插入字符时
                        subString1 = content.substring(0, start);
                        // e.g. 32 characters, cursor at 5, two pasted: content has 34, prefix 0..5
                        // plus the text from 7 rebuilds the old 32, and the cursor returns to 5.
                        subString2 = content.substring(start + count);
                    }

                    editText.setText(subString1 + subString2);
                    // Reset straight after setText so the next user edit is checked again.
                    updating = false;

                    // The cursor is restored to where the insertion began, since setText moved it.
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
                // Clearing the flag on any failure, such as a bad substring range, keeps later
                // edits from being ignored.
                updating = false;
                e.printStackTrace();
            }
        }
    }
}
