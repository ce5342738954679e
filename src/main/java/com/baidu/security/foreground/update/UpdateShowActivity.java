/*
 * Shows the new version's name, description and download size, and lets the user continue or
 * dismiss. onCreate builds the views once and refreshContent fills them, running again in every
 * onResume so the screen follows the manager's current version info. Without version info the
 * screen closes, and a non-zero update type hides the cancel button.
 */
package com.baidu.security.foreground.update;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.update.UpdateDialogHelper;
import com.baidu.security.background.update.UpdateHelper;
import com.baidu.security.common.DebugLog;
import com.baidu.security.prefs.AppPreferences;
import com.daldato.appupdate.UpdateManager;
import com.daldato.appupdate.VersionInfo;

/**
 * <p>
 * update UI, show new version information and update tips to user.
 * </p>
 */

public class UpdateShowActivity extends Activity {
  private TextView newVersionText;
  private TextView sizeText;
  private TextView updateText;
  private Button cancelButton;
  private Button continueButton;
  private View gapView;
  private int updateFlag;
  private AppPreferences dataStats;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.update_new_version_show);

    initViews();
    // First fill of the views; onResume calls refreshContent again, so it runs twice on first
    // launch.
    refreshContent();

    super.onCreate(savedInstanceState);
  }

  /**
   * init UI views
   */
  private void initViews() {
    newVersionText = (TextView) this.findViewById(R.id.new_version_content);
    sizeText = (TextView) this.findViewById(R.id.version_update_size_content);
    updateText = (TextView) this.findViewById(R.id.update_text_content);
    cancelButton = (Button) this.findViewById(R.id.cancel_btn);
    continueButton = (Button) this.findViewById(R.id.continue_btn);
    gapView = this.findViewById(R.id.btn_gap);
    dataStats = new AppPreferences(UpdateShowActivity.this);
    // continue button
    continueButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Continuing is handed to UpdateDialogHelper.onBlocked with this activity, false and null;
        // the screen closes right after.
        new UpdateDialogHelper(UpdateShowActivity.this, false, null).onBlocked();
        // close activity
        UpdateShowActivity.this.finish();
      }
    });
    // cancel button
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // close activity
        UpdateShowActivity.this.finish();
      }
    });
  }

  /**
   * refresh content few data
   */
  private void refreshContent() {
    VersionInfo versionInfo = UpdateManager.getInstance(UpdateShowActivity.this).getVersionInfo();
    // With nothing to show the screen closes before any view is filled.
    if (versionInfo == null) {
      UpdateShowActivity.this.finish();
      return;
    }
    newVersionText.setText(versionInfo.versionName);
    updateText.setText(versionInfo.description);

    // The size comes from the stored update size, not from the version info, and is formatted with
    // two decimals in the default locale, so the separator may be a comma.
    float size = UpdateHelper.bytesToMegabytes(dataStats.getUpdateVersionSize());
    sizeText.setText(String.format("%.2fM", size));

    updateFlag = versionInfo.updateType;
    // Non-zero types drop cancel and its spacer, leaving continue as the only button, though the
    // back key still closes the screen.
    if (updateFlag != 0) {
      cancelButton.setVisibility(View.GONE);
      gapView.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onResume() {
    refreshContent();
    super.onResume();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = true;
    // Search is consumed and ignored, back closes the screen, and any other key returns false so
    // the system handles it.
    switch (keyCode) {
      case KeyEvent.KEYCODE_SEARCH:
        break;
      case KeyEvent.KEYCODE_BACK:
        DebugLog.debug("__用户忽略则在主界面本次更新周期内不再提示。__");
        this.finish();
        break;
      default:
        result = false;
        break;
    }
    return result;
  }
}
