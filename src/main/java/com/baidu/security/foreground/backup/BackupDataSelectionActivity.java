/*
 * Lets the user choose which of contacts, call log and SMS to back up or restore, then returns
 * that choice to the caller as an activity result. The intent action read in onCreate sets the
 * mode. "action_backup" fills the tooltips from counts on the device, and "action_restore" fills
 * them from the cloud counts stored in AppPrefs. Any other action closes the screen. A count of
 * zero unchecks and disables its box, and onCheckedChanged keeps the start buttons enabled only
 * while some box is both checked and enabled. The start button returns result code 2 for backup or
 * 3 for restore, with three flags in the order contacts, SMS, call log.
 */
package com.baidu.security.foreground.backup;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.background.backup.CallLogProvider;
import com.baidu.security.background.backup.ContactsManager;
import com.baidu.security.background.backup.SmsProvider;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.prefs.AppPrefs;

/**
 * 备份/恢复数据选择界面
 * 
 */
public class BackupDataSelectionActivity extends TitleBaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Holds the mode string; it is set in onCreate before super.onCreate so that configureTitle
     * can read it when choosing the title.
     */
    private String action = null;

    private CheckBox addressBookCheckBox;
    private CheckBox callRecordCheckBox;
    private CheckBox messageCheckBox;
    private TextView addressBookTooltip;
    private TextView callRecordTooltip;
    private TextView messageTooltip;
    /**
     * Only the button for the current mode is made visible in onCreate, but both buttons are
     * always enabled and greyed together.
     */
    private Button restoreButton;
    private Button backupButton;
    private TextView titleSuggestion;

    @Override
    protected final void configureTitle(TitleConfig config) {
        // The layout is set here rather than in onCreate, so the findViewById calls in onCreate
        // depend on this method having run by then.
        this.setContentView(R.layout.backup_data_selection);
        config.titleMode = 2;
        config.rightMode = 3;

        // 根据不同的启动模式显示不同的标题
        if ("action_backup".equals(action)) {
            config.title = this.getResources().getString(R.string.backup_select_title);
        } else if ("action_restore".equals(action)) {
            config.title = this.getResources().getString(R.string.backup_restore_title);
        } else {
            // An unknown action leaves the title unset and closes the screen with the same
            // slide-out animation used for back.
            this.finish();
            this.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
        }
    }

    // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        // Read before super.onCreate because configureTitle uses it, and the layout configureTitle
        // sets is already in place for the lookups below.
        action = intent.getAction();
        super.onCreate(savedInstanceState);
        backupButton = (Button)findViewById(R.id.btn_startbackup);
        restoreButton = (Button)findViewById(R.id.btn_startrestore);
        addressBookCheckBox = (CheckBox)findViewById(R.id.cb_addressbook);
        callRecordCheckBox = (CheckBox)findViewById(R.id.cb_callrecord);
        messageCheckBox = (CheckBox)findViewById(R.id.cb_msg);
        addressBookTooltip = (TextView)findViewById(R.id.tv_addressbook_tooltip);
        callRecordTooltip = (TextView)findViewById(R.id.tv_callrecord_tooltip);
        messageTooltip = (TextView)findViewById(R.id.tv_msg_tooltip);
        titleSuggestion = (TextView) findViewById(R.id.backup_title_suggestion);
        // The listeners are attached before the boxes are set below, so every setChecked that
        // changes a box's state also runs onCheckedChanged and updates the buttons.
        addressBookCheckBox.setOnCheckedChangeListener(this);
        callRecordCheckBox.setOnCheckedChangeListener(this);
        messageCheckBox.setOnCheckedChangeListener(this);

        if ("action_backup".equals(action)) { // 启动模式为备份
            ContactsManager contact = new ContactsManager(this);
            SmsProvider sms = SmsProvider.getInstance(this);
            CallLogProvider callLog = CallLogProvider.getInstance(this);
            // Backup mode counts the data held on the device, since that is what a backup would
            // upload.
            int countOfContacts = contact.countContacts();
            int countOfCallLog = callLog.countCallLogs();
            int countOfSms = sms.countSms();
            addressBookTooltip.setText(getString(R.string.backup_addressbook_tooltip,
                    String.valueOf(countOfContacts)));
            callRecordTooltip.setText(getString(R.string.backup_callrecord_tooltip,
                    String.valueOf(countOfCallLog)));
            messageTooltip.setText(getString(R.string.backup_msg_tooltip,
                    String.valueOf(countOfSms)));
            // 如果无本地数据,不选中,不可操作
            if (countOfContacts == 0) {
                addressBookCheckBox.setChecked(false);
                addressBookCheckBox.setEnabled(false);
            } else {
                addressBookCheckBox.setChecked(true);
            }
            if (countOfCallLog == 0) {
                callRecordCheckBox.setChecked(false);
                callRecordCheckBox.setEnabled(false);
            } else {
                callRecordCheckBox.setChecked(true);
            }
            if (countOfSms == 0) {
                messageCheckBox.setChecked(false);
                messageCheckBox.setEnabled(false);
            } else {
                messageCheckBox.setChecked(true);
            }
            // 无本地数据时,按钮变灰
            if ((!addressBookCheckBox.isChecked() || !addressBookCheckBox.isEnabled()) &&
                    (!callRecordCheckBox.isChecked() || !callRecordCheckBox.isEnabled()) &&
                    (!messageCheckBox.isChecked() || !messageCheckBox.isEnabled())) {
                backupButton.setEnabled(false);
                backupButton.setTextColor(Color.parseColor("#444d5358"));
                restoreButton.setEnabled(false);
                restoreButton.setTextColor(Color.parseColor("#444d5358"));
            }
            backupButton.setVisibility(View.VISIBLE);
            titleSuggestion.setText(R.string.backup_title_suggestion);
        } else if ("action_restore".equals(action)) {
            // 启动模式为恢复
            AppPrefs backupParam = new AppPrefs(this);
            // Cloud counts are the values AppPrefs last stored, and a value of -1 is shown as "--"
            // in the tooltip.
            int addressBookCount = backupParam.getCloudContactCount();
            int callLogCount = backupParam.getCloudCalllogCount();
            int smsCount = backupParam.getCloudSmsCount();
            addressBookTooltip.setText(getString(
                    R.string.backup_addressbook_tooltip, addressBookCount == -1 ? "--"
                            : String.valueOf(addressBookCount)));
            callRecordTooltip.setText(getString(R.string.backup_callrecord_tooltip,
                    callLogCount == -1 ? "--" : String.valueOf(callLogCount)));
            messageTooltip.setText(getString(R.string.backup_msg_tooltip,
                    smsCount == -1 ? "--" : String.valueOf(smsCount)));
            // 如果无云端数据,不可操作
            if (addressBookCount == 0) {
                addressBookCheckBox.setChecked(false);
                addressBookCheckBox.setEnabled(false);
            } else {
                addressBookCheckBox.setChecked(true);
            }
            if (callLogCount == 0) {
                callRecordCheckBox.setChecked(false);
                callRecordCheckBox.setEnabled(false);
            } else {
                callRecordCheckBox.setChecked(true);
            }
            if (smsCount == 0) {
                messageCheckBox.setChecked(false);
                messageCheckBox.setEnabled(false);
            } else {
                messageCheckBox.setChecked(true);
            }
            restoreButton.setVisibility(View.VISIBLE);
            titleSuggestion.setText(R.string.restore_title_suggestion);
        } else { // 否则直接finish掉
            this.finish();
            this.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
        }
        backupButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public final void onBackClicked() {
        this.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
        super.onBackClicked();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed here and the screen closes without calling setResult. The
            // caller therefore receives the default cancelled result 0, which BackupMainActivity's
            // switch ignores.
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                this.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both arguments are ignored, and the state is recomputed from all three boxes. A box
        // counts only if it is both checked and enabled, so a single remaining selection keeps the
        // buttons active.
        if ((addressBookCheckBox.isChecked() && addressBookCheckBox.isEnabled())
                || (callRecordCheckBox.isChecked() && callRecordCheckBox.isEnabled())
                || (messageCheckBox.isChecked() && messageCheckBox.isEnabled())) {
            backupButton.setEnabled(true);
            backupButton.setTextColor(Color.parseColor("#4d5358"));
            restoreButton.setEnabled(true);
            restoreButton.setTextColor(Color.parseColor("#4d5358"));
        } else {
            backupButton.setEnabled(false);
            backupButton.setTextColor(Color.parseColor("#444d5358"));
            restoreButton.setEnabled(false);
            restoreButton.setTextColor(Color.parseColor("#444d5358"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_startbackup:
                // Disabled boxes are always left unchecked by onCreate and the user cannot tick
                // them, so testing isChecked alone is enough here.
                if (addressBookCheckBox.isChecked() || 
                        messageCheckBox.isChecked() || 
                        callRecordCheckBox.isChecked()) {
                    Intent i = new Intent(BackupDataSelectionActivity.this,
                            BackupMainActivity.class);
                    // The order matters: BackupMainActivity passes indices 0, 1 and 2 to the task,
                    // meaning contacts, SMS and call log.
                    i.putExtra("what_to_backup", new boolean[] {
                            addressBookCheckBox.isChecked(), 
                            messageCheckBox.isChecked(),
                            callRecordCheckBox.isChecked()
                            });
                    // BackupMainActivity.onActivityResult switches on result code 2 to start a
                    // backup; it never looks at the request code.
                    setResult(2, i);
                    finish();
                    overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                } else {
                    // Reaching this branch needs every box unchecked, which in practice the
                    // disabled-button state already prevents.
                    Toast.makeText(this, R.string.at_least_one_backup,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_startrestore:
                if (addressBookCheckBox.isChecked() || 
                        messageCheckBox.isChecked() || 
                        callRecordCheckBox.isChecked()) {
                    Intent i = new Intent(BackupDataSelectionActivity.this,
                            BackupMainActivity.class);
                    i.putExtra("what_to_restore", new boolean[] {
                            addressBookCheckBox.isChecked(), 
                            messageCheckBox.isChecked(),
                            callRecordCheckBox.isChecked()
                    });
                    // Result code 3 sends BackupMainActivity.onActivityResult down its restore
                    // branch, with the same flag order as the backup case.
                    setResult(3, i);
                    finish();
                    overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                } else {
                    Toast.makeText(this, R.string.at_least_one_restore,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
