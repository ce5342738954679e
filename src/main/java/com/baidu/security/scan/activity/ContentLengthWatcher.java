/*
 * Caps an EditText at 100 characters. After each change the watcher reads the field's whole text.
 * If the text is longer, it shows a size toast, cuts the text to the first 100 characters and puts
 * the cursor back no further than the new end. The other two TextWatcher callbacks do nothing.
 */
package com.baidu.security.scan.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.security.R;

final class ContentLengthWatcher implements TextWatcher {
    final ReportActivity activity;

    private EditText editText;
    /**
     * Upper limit in characters, set to 100 in the constructor.
     */
    private int maxLength;

    public ContentLengthWatcher(ReportActivity reportActivity, int i, EditText editText2){
        maxLength = 100;
        this.editText = editText2;
        this.activity = reportActivity;
    }

    @Override
    public void afterTextChanged(Editable paramEditable) {

    }

    @Override
    public void beforeTextChanged(CharSequence paramCharSequence,
            int paramInt1, int paramInt2, int paramInt3) {
    }

    @Override
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
            int paramInt2, int paramInt3) {
        Editable editable = editText.getText();
        int ignoredLength = editable.length();
        CharSequence msg = activity.getText(R.string.upload_msg_size);
        // Cut the text to the limit and keep the cursor within the new text
        if (ignoredLength > maxLength) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str3 = editable.toString();
            String newStr = str3.substring(0, maxLength);
            editText.setText(newStr);
            Editable newEditable = editText.getText();

            int newLen = newEditable.length();
            if (selEndIndex > newLen)
                selEndIndex = newEditable.length();
            Selection.setSelection(newEditable, selEndIndex);
        }
    }
}
