/*
 * Shows a small dialog about a detected threat. Its title and description come from ReportTask,
 * and its suggestion depends on whether the virus library is ready. When the library is ready, the
 * kill button is shown. When it isn't, the process button is shown instead. Both open the scan
 * screen and differ only in the StartScan extra they pass. Every button closes this dialog.
 */
package com.baidu.security.foreground.scan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.widget.DialogTitle;
import com.baidu.security.R;
import com.baidu.security.settings.AppSettings;
import com.baidu.security.virus.report.ReportTask;

/**
 * 通知栏提示窗口
 */
public class NotificationRemindActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView virusIcon;

    private DialogTitle virusLabel;

    private TextView virusDesc;

    private TextView suggestText;

    private Button ignoreButton;

    private Button killButton;

    private Button processButton;

    /**
     * Created in onCreate if not already set, and used only to check whether the virus library is
     * ready.
     */
    private AppSettings virusLibHelper;

    private void findViews() {
        virusIcon = (ImageView) findViewById(R.id.virus_icon);
        virusLabel = (DialogTitle) findViewById(R.id.virus_label);
        virusDesc = (TextView) findViewById(R.id.virus_desc);
        suggestText = (TextView) findViewById(R.id.suggest);

        ignoreButton = (Button) findViewById(R.id.ignore);
        killButton = (Button) findViewById(R.id.kill);
        processButton = (Button) findViewById(R.id.process);

    }

    private void setListeners() {
        ignoreButton.setOnClickListener(this);
        killButton.setOnClickListener(this);
        processButton.setOnClickListener(this);
    }

    private void showVirusInfo() {
        virusIcon.setImageResource(R.drawable.app_logo_small);
        virusLabel.setText(ReportTask.getTitle());

        virusDesc.setText(ReportTask.getDescription());

        // Exactly one of the kill and process buttons is visible, so the user sees a single action
        // next to ignore.
        if (virusLibHelper.isVirusLibReady()) {
            suggestText.setText(getString(R.string.scan_result_suggestion_msg));
            processButton.setVisibility(View.GONE);
            killButton.setVisibility(View.VISIBLE);
        } else {
            suggestText.setText(getString(R.string.suggest_update_virus_lib));
            killButton.setVisibility(View.GONE);
            processButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ignore:
                finish();
                break;
            case R.id.kill:
                // StartScan is true here and false for the process button; that is the only
                // difference between the two launches.
                startActivity(new Intent(this, ScanActivity.class).putExtra("StartScan", true));
                finish();
                break;
            case R.id.process:
                startActivity(new Intent(this, ScanActivity.class).putExtra("StartScan", false));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notification_remind);

        if (virusLibHelper == null) {
            virusLibHelper = new AppSettings(this);
        }

        // The views must be found before showVirusInfo and setListeners use them.
        findViews();
        showVirusInfo();
        setListeners();
    }

}
