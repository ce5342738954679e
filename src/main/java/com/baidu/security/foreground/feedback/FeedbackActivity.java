/*
 * Screen for writing feedback text and an email, which FeedbackSubmitTask then sends. The two
 * submit buttons, okButton in the normal layout and okScrollButton in the scrolling one, are kept
 * in the same enabled state by onCreate, onClick and LengthLimitWatcher. The Back key, the title
 * back area and the cancel button all go through the same check: empty text leaves at once,
 * otherwise a discard dialog asks first. The package-private fields are read and written directly
 * by the listener classes and the submit task.
 */
package com.baidu.security.foreground.feedback;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.cloud.filter.FeedbackClient;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.foreground.harassintercept.ResizedScrollContainer;
import com.baidu.security.foreground.harassintercept.ReportStateListener;
import com.baidu.security.prefs.AppPrefs;

public class FeedbackActivity extends TitleBaseActivity
    implements View.OnClickListener {
  /**
   * Set by FeedbackSubmitTask from the send result. Once it is true, leaving through
   * refreshTitleViews skips the discard dialog.
   */
  boolean submitSucceeded = false;
  View layout_scroll;
  View layout;
  /**
   * Stays null until a submit task builds it. ExitConfirmListener cancels its requests.
   */
  FeedbackClient feedbackSender;
  EditText emailEdit;
  Button okButton;
  ResizedScrollContainer scrollContainer;
  Button okScrollButton;
  EditText contentEdit;
  /**
   * Guards onClick so that only one submit task starts. FeedbackSubmitTask clears it in
   * onPostExecute.
   */
  boolean submitting;
  private final int maxLength = 500;
  private InputMethodManager inputMethodManager;
  private ReportStateListener keyboardListener;
  private Button cancelButton;
  private ConfirmDialog discardDialog;
  AppPrefs feedbackStore;
  DialogInterface.OnClickListener cancelListener = new DialogDismissListener(this);

  DialogInterface.OnClickListener confirmListener = new ExitConfirmListener(this);

  public FeedbackActivity() {
    this.submitting = false;
  }

  /**
   * Builds the dialog once and reuses it. The cancel-labelled button and a cancel gesture only
   * dismiss it, while the submit-labelled button finishes the activity. It is shown only when it
   * is not already visible, so repeated Back presses do not stack dialogs.
   */
  private void showDiscardDialog() {
    if (this.discardDialog == null) {
      this.discardDialog = DialogUtils.createConfirmDialog(
          this, getString(R.string.fb_dialog_title), 
          getString(R.string.fb_dialog_msg), getString(R.string.main_detection_dialog_btn_cancel), 
          new DismissDialogListener(this), 
          getString(R.string.main_detection_dialog_btn_submit), 
          new FinishDialogListener(this), new CancelDismissListener(this), null);
    }
    if (!this.discardDialog.isShowing())
      this.discardDialog.showIfNeeded(true);
  }

  /**
   * This is the only place the class sets R.layout.feedback, and onCreate's findViewById calls
   * depend on that layout.
   */
  protected final void configureTitle(TitleConfig config) {
    super.setContentView(R.layout.feedback);
    config.titleMode = 3;
    config.rightMode = 3;
  }

  /**
   * Adds the left slide transition after the base class has handled the back action.
   */
  public final void onBackClicked() {
    super.onBackClicked();
    overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
  }

  /**
   * Leave check: finishes when a submit already succeeded or when the trimmed text is empty (for
   * example, only spaces). Otherwise it shows the discard dialog.
   */
  public final void refreshTitleViews() {
    String str = this.contentEdit.getText().toString().trim();
    Logger.debug("_________" + (!this.submitSucceeded)+"____"+str);
    if ((this.submitSucceeded) || (TextUtils.isEmpty(str)))
      finish();
    else
      showDiscardDialog();
  }

  /**
   * super.onClick runs first for every view, then the id switch runs.
   */
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
    default:
      break;
    case R.id.feedback_ok:
    case R.id.feedback_ok_scroll:
      // Both buttons are disabled right away so that a second tap cannot start another task.
      if(!submitting){
    	  this.submitting = true;
	      this.okButton.setEnabled(false);
	      this.okScrollButton.setEnabled(false);
	      String str = this.contentEdit.getText().toString().trim();
	      // Both conditions test the same trimmed string. Text that trims to nothing leaves both
	      // buttons disabled and sends nothing.
	      if ((!(TextUtils.isEmpty(str))) && (str.length() > 0)) {
	        this.okButton.setEnabled(false);
	        this.okButton.setBackgroundResource(R.drawable.btn_bg);
	        this.okScrollButton.setEnabled(false);
	        this.okScrollButton.setBackgroundResource(R.drawable.btn_bg);
	        this.okButton.setEnabled(false);
	        this.okScrollButton.setEnabled(false);
	        // The task reads the fields itself, so execute is given no arguments.
	        new FeedbackSubmitTask(this).execute(new Void[0]);
	      } else {
	        this.okButton.setTextColor(Color.parseColor("#44000000"));
	        this.okButton.setEnabled(false);
	        this.okScrollButton.setTextColor(Color.parseColor("#44000000"));
	        this.okScrollButton.setEnabled(false);
	        
	      }
    	}
      break;
    // The cancel button uses the same empty check as refreshTitleViews but ignores
    // submitSucceeded.
    case R.id.feedback_cancel:
      if (TextUtils.isEmpty(this.contentEdit.getText().toString().trim()))
        finish();
      else
        showDiscardDialog();
      break;
    }
  }

  /**
   * Binds the views, puts the 500-character watcher on the content field, sets the first button
   * state, and wires up the back, keyboard and touch listeners.
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.feedbackStore = new AppPrefs(this);
    this.okButton = ((Button)findViewById(R.id.feedback_ok));
    this.okButton.setOnClickListener(this);
    this.cancelButton = ((Button)findViewById(R.id.feedback_cancel));
    this.cancelButton.setOnClickListener(this);
    this.contentEdit = ((EditText)findViewById(R.id.feedback_et));
    this.emailEdit = ((EditText)findViewById(R.id.feedback_et_email));
    this.scrollContainer = ((ResizedScrollContainer)findViewById(R.id.resizedScrollContainer));
    this.layout_scroll = findViewById(R.id.feedback_layout_scroll);
    this.layout = findViewById(R.id.feedback_layout);
    this.okScrollButton = ((Button)findViewById(R.id.feedback_ok_scroll));
    this.okScrollButton.setOnClickListener(this);
    this.contentEdit.addTextChangedListener(new LengthLimitWatcher(this, 500, this.contentEdit));
    Logger.debug("____mEditText____" + this.contentEdit.getText().toString() + "====");
    // Matches LengthLimitWatcher.afterTextChanged, except that this check does not trim, so text
    // made only of whitespace starts out enabled.
    if (TextUtils.isEmpty(this.contentEdit.getText().toString())) {
      this.okButton.setTextColor(Color.parseColor("#44000000"));
      this.okButton.setEnabled(false);
      this.okScrollButton.setTextColor(Color.parseColor("#44000000"));
      this.okScrollButton.setEnabled(false);
    } else {
      this.okButton.setEnabled(true);
      this.okButton.setBackgroundResource(R.drawable.btn_bg);
      this.okScrollButton.setEnabled(true);
      this.okScrollButton.setBackgroundResource(R.drawable.btn_bg);
    }

    ((ImageView)findViewById(R.id.title_right)).setVisibility(View.GONE);
    findViewById(R.id.back_layout).setOnClickListener(
        new BackClickListener(this));

    // Its callback decides whether layout is shown again over layout_scroll.
    this.keyboardListener = new KeyboardStateListener(this);
    this.scrollContainer.setKeyBoardChangeListener(this.keyboardListener);

    // Coordinates touch handling between the content field and scrollContainer so the field can
    // scroll its own text.
    this.contentEdit.setOnTouchListener(new ContentTouchListener(this));
  }

  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Back is consumed by the leave check; other keys go to the base handler.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      refreshTitleViews();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Hides the soft keyboard for contentEdit's window on every pause. The manager is looked up
   * again each time.
   */
  protected void onPause() {
    super.onPause();
    this.inputMethodManager = ((InputMethodManager)getSystemService("input_method"));
    this.inputMethodManager.hideSoftInputFromWindow(
        this.contentEdit.getWindowToken(), 0);
  }
}
