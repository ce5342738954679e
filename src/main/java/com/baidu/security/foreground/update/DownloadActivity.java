/*
 * Shows progress for an app update download and lets the user cancel it or leave it running. The
 * activity registers itself with the shared UpdateManager as a DownloadListener in onCreate and
 * unregisters in onDestroy. Callbacks compute a percent and megabyte sizes, store them in fields,
 * and post messages to ProgressHandler, which moves the bar, rewrites the text, or closes the
 * screen when a download fails. The bar starts at the percent passed in the launching intent.
 */
package com.baidu.security.foreground.update;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.update.UpdateHelper;
import com.baidu.security.common.DebugLog;
import com.baidu.security.prefs.AppPreferences;
import com.daldato.appupdate.UpdateManager;
import com.daldato.appupdate.DownloadListener;

public class DownloadActivity extends Activity implements DownloadListener {
  private AppPreferences simInfo;
  private UpdateManager updateManager;
  private ProgressBar progressBar;
  private TextView percentText;
  /**
   * Last percent reported; onProgress reuses it when a callback carries no usable byte counts.
   */
  private int percent;
  private ProgressHandler handler;
  /**
   * Written by the callbacks and read by the handler when it formats the text, so a message shows
   * the sizes current when it is handled, not when it was sent.
   */
  private float totalSizeText;
  private float receivedSizeText;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // no title bar
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.update_download_status);
    // Defaults to 0 when the extra is absent.
    this.percent = this.getIntent().getIntExtra("percent", 0);
    // Created on the thread running onCreate, so its messages are handled on that thread's looper,
    // where the views can be touched.
    this.handler = new ProgressHandler();
    this.updateManager = UpdateManager.getInstance(getApplicationContext());

    final String title = this.getString(R.string.app_name);

    simInfo = new AppPreferences(DownloadActivity.this);
    final String newVersionName = simInfo.getSaveNewVersionName();
    // Empty when no new version name has been saved, leaving just the app name.
    final String version =
        TextUtils.isEmpty(newVersionName) ? "" : " (" + newVersionName + ")";
    // app update message
    final TextView message = (TextView) findViewById(R.id.message);
    message.setText(title + version);

    this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    this.progressBar.setMax(100);
    this.progressBar.setProgress(this.percent);
    this.progressBar.setVisibility(View.VISIBLE);

    // progress percent/bytes
    this.percentText = (TextView) this.findViewById(R.id.percent);

    // cancel download button
    final Button button = (Button) this.findViewById(R.id.cancel_btn);
    button.setVisibility(View.VISIBLE);
    button.setText(R.string.cancel_download);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Stops the download in the manager itself; just finishing would leave it running, as the
        // continue button does.
        updateManager.cancelDownload();
        NotificationManager manager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notifications posted under these two ids before closing.
        manager.cancel(10011);
        manager.cancel(10012);
        DownloadActivity.this.finish();
      }
    });

    // continue download button
    final Button continueBtn = (Button) this.findViewById(R.id.continue_btn);
    continueBtn.setVisibility(View.VISIBLE);
    continueBtn.setText(R.string.continue_download);
    continueBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only closes the screen; the download keeps running and onDestroy detaches this listener.
        DownloadActivity.this.finish();
      }
    });

    // Registered after the handler and views that the callbacks feed are set up.
    this.updateManager.addDownloadListener(this);
  }

  @Override
  protected void onDestroy() {
    this.updateManager.removeDownloadListener(this);
    super.onDestroy();
  }

  @Override
  public void onStarted(Context ctx, String filename, long bytesReceived, long totalBytes) {
    DebugLog.debug("DownloadActivity", "downloading is started, filename: " + filename
        + ", bytes received: " + bytesReceived + ", total received: " + totalBytes);

    int percent = 0;
    // With an unknown total the bar drops to 0 and the sizes keep their previous values, 0 on a
    // fresh screen.
    if ((totalBytes > 0)) {
      // The product is computed in long before the int cast, so large files do not overflow;
      // 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
      percent = (int) (bytesReceived * 100 / totalBytes);
      updateSizes(bytesReceived, totalBytes);
    }
    updatePercent(percent);
  }

  @Override
  public void onProgress(Context ctx, long bytesReceived, long totalBytes) {
    DebugLog.debug("DownloadActivity", "downloading progress updated, bytes received: "
        + bytesReceived + ", totalBytes: " + totalBytes);

    int percent = this.percent;
    // Falls back to the previous percent when either count is not positive, so the bar does not
    // jump back to zero.
    if (totalBytes > 0 && bytesReceived > 0) {
      percent = (int) (bytesReceived * 100 / totalBytes);
      updateSizes(bytesReceived, totalBytes);
    }
    updatePercent(percent);
  }

  @Override
  public void onCompleted(Context ctx, String filename, boolean success, int retryAfter, String newUri,
      int errStatus) {
    DebugLog.debug("DownloadActivity", "downloading completed, success: " + success
        + ", filename: " + filename + ", retryAfter: " + retryAfter + ", newUri: " + newUri
        + ", result: " + errStatus);

    // 2 means the download completed
    if (errStatus != 2) {
      // Failure closes the screen through the handler, and the listener is removed at once so no
      // more progress messages are posted; success leaves the screen open.
      handler.sendEmptyMessage(UPDATE_FAIL);
      updateManager.removeDownloadListener(this);
    }
  }

  // update text percentage of download progress
  private void updatePercent(int percent) {
    // Kept so onProgress can fall back to it.
    this.percent = percent;
    Message msg = new Message();
    msg.what = UPDATE_PROGRESS;
    msg.arg1 = percent;
    handler.sendMessage(msg);
  }

  private void updateSizes(long receivedSize, long totalSize) {
    // Both stay 0 until a callback reports a positive total.
    totalSizeText = UpdateHelper.bytesToMegabytes(totalSize);
    receivedSizeText = UpdateHelper.bytesToMegabytes(receivedSize);
  }

  // handler message
  private static final int UPDATE_PROGRESS = 0x2;
  private static final int UPDATE_FAIL = 0x1;

  private class ProgressHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      dispatch(msg);
      super.handleMessage(msg);
    }

    private void dispatch(Message msg) {
      switch (msg.what) {
        case UPDATE_FAIL:
          DownloadActivity.this.finish();
          break;

        case UPDATE_PROGRESS:
          progressBar.setProgress(msg.arg1);
          // The download_percent resource takes received and total megabytes as its two format
          // arguments; the percent itself is shown only by the bar.
          percentText.setText(DownloadActivity.this.getString(R.string.download_percent,
              receivedSizeText, totalSizeText));
          break;
        default:
          // DO NOTHING
      }
    }
  }
}
