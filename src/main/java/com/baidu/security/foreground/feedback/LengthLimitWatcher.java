/*
 * Text watcher on the feedback field that keeps the text within 500 characters and keeps both
 * submit buttons in step with it. beforeTextChanged notes whether the trimmed text was already
 * exactly 500 characters long. If it was, onTextChanged removes the characters just inserted.
 * Otherwise it truncates to 500 when a change pushes the text past the cap. afterTextChanged
 * enables both buttons only for text that is not blank. updatingText is set around the watcher's
 * own setText calls so those edits are not processed again.
 */
package com.baidu.security.foreground.feedback;

import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;

final class LengthLimitWatcher
  implements TextWatcher
{
  public LengthLimitWatcher(FeedbackActivity activity, int limit, EditText editText)
  {
    this.activity = activity;

    this.overLimit = false;
    this.updatingText = false;
    this.maxLength = 500;
    this.editText = editText;
  }

  public final void afterTextChanged(Editable editable)
  {
    // Because the text is trimmed, text made only of whitespace counts as empty.
    if ((TextUtils.isEmpty(editable.toString().trim())) || (editable.toString().trim().length() <= 0))
    {
        this.activity.okButton.setTextColor(Color.parseColor("#44000000"));
        this.activity.okButton.setEnabled(false);
        this.activity.okScrollButton.setTextColor(Color.parseColor("#44000000"));
        this.activity.okScrollButton.setEnabled(false);
    }
    else{
        this.activity.okButton.setEnabled(true);
        this.activity.okButton.setTextColor(Color.parseColor("#4d5358"));
        this.activity.okScrollButton.setEnabled(true);
        this.activity.okScrollButton.setTextColor(Color.parseColor("#4d5358"));
      }
  }

  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
    int length = text.toString().trim().length();
    Logger.debug("___length__" + length);
    // Only exactly 500 sets overLimit. For example, 499 before a paste lets the paste reach the
    // truncation branch.
    if (length == 500){
        this.overLimit = true;
    }
    else{
        this.overLimit = false;
      }
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
    if (!(this.updatingText)){
    	CharSequence limitMessage = this.activity.getText(R.string.input_content_size);
    	Editable editable = editText.getText();
    	int length = editable.toString().trim().length();
    	String str = editable.toString().trim();
    	Logger.debug("__start___" + start + "_______" + str.length() + "___" + count);
        try {
        	// Insertion into text that is already full: count > before means characters were
        	// added, for example typing one character (count 1, before 0).
        	if(overLimit && count > before){
        		this.updatingText = true;
      	      String result = "";
      	      // Insertion at index 500 keeps the first 500 characters, dropping what was appended.
      	      if (start == maxLength){
      	        result = str.substring(0, start);
      	      }
      	      else{
      	        if (start == 0){
        	    	Logger.debug("__str.length()__" + str.length());
        	        // At start 0, the first count characters are cut off unless the string is
        	        // still exactly 500 characters.
        	        if (str.length() == maxLength){
        	 	          result = str;
        	        }
        	        else {
        	 	          result = str.substring(count);
        	        }
      	        }else if (start != 0){
      	          // Mid-text insertion cuts out the count characters added at start. For example,
      	          // start 10 and count 2 keeps indexes 0 to 9 and 12 onward.
      	          String head = str.substring(0, start);
      	          String tail = str.substring(start + count);
      	          result = head + tail;
      	        }

      	      }
      	      this.editText.setText(result);
      	      this.updatingText = false;
      	      // The cursor goes back to where the insertion began.
      	      this.editText.setSelection(start);
      	      CommonUtils.showToast(this.activity, limitMessage.toString());
        }
      	else if (length > this.maxLength){
      	        CommonUtils.showToast(this.activity, limitMessage.toString());
      	        int selectionEnd = Selection.getSelectionEnd(editable);
      	        this.updatingText = true;
      	        String truncated = str.substring(0, this.maxLength);
      	        this.editText.setText(truncated);
      	        this.updatingText = false;
      	        Editable newText = this.editText.getText();
      	        int textLength = newText.length();
      	        int selection;
      	        // The old cursor is clamped to the new length so the selection stays in range. For
      	        // example, a selectionEnd of 505 becomes 500.
      	        if (selectionEnd > textLength)
      	          selection = newText.length();
      	        else
      	          selection = selectionEnd;
      	        Selection.setSelection(newText, selection);
      		
      	      }
      }catch (Exception e){
      	      // Resets the guard after any exception so that later edits are still checked.
      	      this.updatingText = false;
      	      e.printStackTrace();
      }
          
    }
  }
  
  private int maxLength;
  private boolean overLimit;
  private boolean updatingText;
  private EditText editText;
  final FeedbackActivity activity;
}
