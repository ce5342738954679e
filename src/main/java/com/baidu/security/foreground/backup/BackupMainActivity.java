/*
 * Main screen for cloud backup and restore of contacts, call log and SMS. It shows account and
 * count summaries, opens BackupDataSelectionActivity to choose data types, and runs a
 * ContactBackupTask or RestoreTask on the returned choice. The task objects, the progress
 * percentages and the running state are static: progressState is 1 after a backup starts and 2
 * after a restore starts. Because of this, a task outlives any one instance, and onResume rebuilds
 * the progress view and points the task at the current handler. onResume first checks the stored
 * account against the SAPI login, clearing stored credentials on a mismatch, and then calls
 * refreshBackupInfo to update the descriptions and enable states.
 */
package com.baidu.security.foreground.backup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.backup.CallLogProvider;
import com.baidu.security.background.backup.ContactBackupTask;
import com.baidu.security.background.backup.ContactsManager;
import com.baidu.security.background.backup.RestoreTask;
import com.baidu.security.background.backup.SmsProvider;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.foreground.main.SecurityMainActivity;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.BaiduService;
import com.baidu.security.sms.SmsSyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 备份恢复应用主界面
 * 
 */
public class BackupMainActivity extends TitleBaseActivity implements View.OnClickListener {

    // 备份任务实例，为静态存储，生命周期与应用一致
    static ContactBackupTask backupTask = null;

    // 恢复任务实例，为静态存储，生命周期与应用一致
    private static RestoreTask restoreTask = null;

    // 当前任务执行的状态
    static int progressState = 0;

    // 归档模块处理进度
    static int backupProgress = 0;

    // 恢复模块处理进度
    static int restoreProgress = 0;

    // 存放当前需要实时处理消息的所有Handler
    private static List handlers = new ArrayList();

    /**
     * These view references are bound in onCreate. The progress layouts are shown by
     * onActivityResult when a task starts and by onResume while progressState is nonzero.
     */
    LinearLayout backupProgressLayout;
    RelativeLayout restoreProgressLayout;
    ProgressBar backupProgressBar;
    ProgressBar restoreProgressBar;
    RelativeLayout restoreMobileLayout;
    RelativeLayout backupCloudLayout;
    TextView backupDescription;
    TextView restoreDescription;
    private ImageButton backupCancelButton;
    Button loginButton;
    TextView accountUpText;
    TextView accountDownText;
    TextView backupProgressText;
    TextView restoreProgressText;
    RelativeLayout accountLayout;
    RelativeLayout settingAccountLoadingLayout;
    ImageView backupIcon;
    ImageView restoreIcon;

    /**
     * Holds the account tokens, account name, last backup time and cloud counts read throughout
     * this screen. It is created in onCreate, which must run before onResume reads it.
     */
    AppPrefs backupStore;

    /**
     * Handed to the tasks, SmsSyncManager and BaiduService so their messages reach this instance.
     * onResume hands it again to a running task because the task object is static and may have
     * been started by an earlier instance.
     */
    Handler handler = new BackupMessageHandler(this);
    /**
     * Holds the cancel-backup confirmation built in onClick.
     */
    ConfirmDialog dialog;

    /**
     * Registered with backupStore in onCreate so that preference changes are reported to this
     * activity.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener =
            new BackupPreferenceListener(this);
    
    /**
     * True only from onCreate until the end of the first onResume. This makes the no-network toast
     * and the automatic account check happen once per instance, not on every return to the screen.
     */
    private boolean firstResume = false;

    /**
     * Sends the fixed what code 45000 to every registered handler that is not null; the msg
     * argument does not change what is sent.
     */
    public static void notifyHandlers(int msg) {
        for (int i = 0; i < handlers.size(); i++) {
            Handler handler = (Handler) handlers.get(i);
            if (handler != null) {
                handler.sendEmptyMessage(45000);
            }
        }
    }

    /**
     * The list accepts duplicates, so a handler added twice gets two messages per notify, and each
     * unregister call removes only one entry.
     */
    public static void registerHandler(Handler handler) {
        handlers.add(handler);
    }

    public static void unregisterHandler(Handler handler) {
        handlers.remove(handler);
    }
     
    /**
     * oldAccountUid is the access token captured at the start of onResume. If it is empty, both
     * backup and restore stay disabled whatever the counts are.
     */
    final void refreshBackupInfo(String oldAccountUid) {
        ContactsManager contact = new ContactsManager(this);
        SmsProvider sms = SmsProvider.getInstance(this);
        CallLogProvider callLog = CallLogProvider.getInstance(this);
        // 获取手机联系人总量、短信总量、通话记录总量
        int countOfContacts = contact.countContacts();
        int countOfCallLog = callLog.countCallLogs();
        int countOfSms = sms.countSms();
        boolean backupCloudEnable = false;
        boolean restoreMobileEnable = false;
        // 只有存在帐号时才能备份
        if (!TextUtils.isEmpty(oldAccountUid)) {
            backupCloudEnable = true;
        } 
        // 只有存在帐号时才能恢复
        if (!TextUtils.isEmpty(oldAccountUid)) {
            restoreMobileEnable = true;
        } 
        // 动态显示备份的联系人、通话、短信的条数
        String description = "";
        // The long string is used when the three counts together have more than six digits. For
        // example, 1200 contacts, 350 calls and 80 SMS give 4+3+2 = 9 digits, while 12, 5 and 3
        // give 4 and use the short string. A count of -1 counts as two characters but is displayed
        // as "--".
        if (String.valueOf(countOfContacts).length() 
                + String.valueOf(countOfCallLog).length()
                + String.valueOf(countOfSms).length() > 6) {
            description = getString(R.string.backup_backup_cloud_tooltip_long,
                    countOfContacts == -1 ? "--"
                            : String.valueOf(countOfContacts),
                    countOfCallLog == -1 ? "--"
                            : String.valueOf(countOfCallLog),
                    countOfSms == -1 ? "--" : String.valueOf(countOfSms));
        } else {
            description = getString(R.string.backup_backup_cloud_tooltip,
                    countOfContacts == -1 ? "--"
                            : String.valueOf(countOfContacts),
                    countOfCallLog == -1 ? "--"
                            : String.valueOf(countOfCallLog),
                    countOfSms == -1 ? "--" : String.valueOf(countOfSms));
        }
        backupDescription.setText(description);
        
        // 如果无本地数据,不可备份
        if (countOfContacts == 0 && countOfCallLog == 0 && countOfSms == 0) {
            backupCloudEnable = false;
        }
        // 如果云端有数据,提供恢复功能，否则不可恢复
        if (!TextUtils.isEmpty(oldAccountUid)) {
            // All three cloud counts at zero means there is nothing to restore. A count of -1 is
            // not zero, so restore stays enabled and that count shows as "--".
            if (backupStore.getCloudContactCount() == 0 && 
                    backupStore.getCloudCalllogCount() == 0 && 
                    backupStore.getCloudSmsCount() == 0) {
                restoreDescription.setText(R.string.backup_restore_mobile_no_data);
                restoreMobileEnable = false;
            } else {
                if (String.valueOf(backupStore.getCloudContactCount()).length() 
                        + String.valueOf(backupStore.getCloudCalllogCount()).length() 
                        + String.valueOf(backupStore.getCloudSmsCount()).length() > 6) {
                    restoreDescription.setText(getString(
                            R.string.backup_restore_mobile_tooltip_long, 
                            backupStore.getCloudContactCount() == -1 ? "--" 
                                    : String.valueOf(backupStore.getCloudContactCount()),
                            backupStore.getCloudCalllogCount() == -1 ? "--" 
                                    : String.valueOf(backupStore.getCloudCalllogCount()),
                            backupStore.getCloudSmsCount() == -1 ? "--" 
                                            : String.valueOf(backupStore.getCloudSmsCount())));
                } else {
                    restoreDescription.setText(getString(
                            R.string.backup_restore_mobile_tooltip, 
                            backupStore.getCloudContactCount() == -1 ? "--" 
                                    : String.valueOf(backupStore.getCloudContactCount()),
                            backupStore.getCloudCalllogCount() == -1 ? "--" 
                                    : String.valueOf(backupStore.getCloudCalllogCount()),
                            backupStore.getCloudSmsCount() == -1 ? "--" 
                                    : String.valueOf(backupStore.getCloudSmsCount())));
                }
            }
        } else {
            // Without an account, every cloud count is shown as "--" using the short string.
            restoreDescription.setText(
                    getString(R.string.backup_restore_mobile_tooltip, "--","--","--"));
        }
        // 显示最近一次备份时间
        accountDownText.setText(
                (backupStore.getLastBackupTime() == 0) ? 
                        getString(R.string.never_backup) : 
                    getString(R.string.last_backup, 
                            CommonUtils.formatDateTime(
                                    backupStore.getLastBackupTime(), 
                                    "yyyy-M-d HH:mm")));
        // Enable styling is applied only while progressState is 0; once a task has started,
        // onActivityResult and onResume manage clickability instead. Disabled parts are drawn at
        // alpha 102 of 255, about 40% opacity, and their texts use the disable colours.
        if (progressState == 0) {
            backupCloudLayout.setClickable(backupCloudEnable);
            restoreMobileLayout.setClickable(restoreMobileEnable);
            Drawable backupBackground = backupCloudLayout.getBackground();
            Drawable restoreBackground = restoreMobileLayout.getBackground();
            int backupIconAlpha = backupCloudEnable ? 255 : 102;
            int restoreIconAlpha = restoreMobileEnable ? 255 : 102;
            backupBackground.setAlpha(backupIconAlpha);
            backupCloudLayout.setBackgroundDrawable(backupBackground);
            restoreBackground.setAlpha(restoreIconAlpha);
            restoreMobileLayout.setBackgroundDrawable(restoreBackground);
            backupIcon.setAlpha(backupIconAlpha);
            restoreIcon.setAlpha(restoreIconAlpha);
            int backupTitleColor = backupCloudEnable ? getResources().getColor(R.color.backup_title_enable_color) : getResources().getColor(R.color.backup_title_disable_color);
            int restoreTitleColor = restoreMobileEnable ? getResources().getColor(R.color.backup_title_enable_color) : getResources().getColor(R.color.backup_title_disable_color);
            int backupDescriptionColor = backupCloudEnable ? getResources().getColor(R.color.backup_desc_enable_color) : getResources().getColor(R.color.backup_desc_disable_color);
            int restoreDescriptionColor = restoreMobileEnable ? getResources().getColor(R.color.backup_desc_enable_color) : getResources().getColor(R.color.backup_desc_disable_color);
            backupTitle.setTextColor(backupTitleColor);
            restoreTitle.setTextColor(restoreTitleColor);
            backupDescription.setTextColor(backupDescriptionColor);
            restoreDescription.setTextColor(restoreDescriptionColor);
        }
    }

    /**
     * Returns progressState unchanged: 0 before any task has started, 1 after a backup starts and
     * 2 after a restore starts.
     */
    public static int refreshTitleViews() {
        return progressState;
    }

  //标题布局
    private TextView backupTitle;
    private TextView restoreTitle;

    @Override
    protected final void configureTitle(TitleConfig config) {
        // The layout must be set here, because onCreate looks up its views right after
        // super.onCreate.
        this.setContentView(R.layout.backup);
        config.titleMode = 2;
        config.rightMode = 3;
        config.title = this.getResources().getString(R.string.backup_title);
    }

    @Override
    public final void onBackClicked() {
        // Opens SecurityMainActivity with "to_list" true and does not finish this screen. The
        // hardware back key goes through onKeyDown instead, which does finish it.
        Intent intent = new Intent(BackupMainActivity.this, SecurityMainActivity.class);
        intent.putExtra("to_list", true);
        startActivity(intent);
        this.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int resultCur = resultCode;
        // The switch is on the result code from BackupDataSelectionActivity (2 for backup, 3 for
        // restore), not on requestCode. A cancelled selection returns 0 and falls through to
        // default.
        switch (resultCur) {
            // 备份
            case 2:
                if (data.getBooleanArrayExtra("what_to_backup") != null) {
                    // The flags are read as contacts, SMS, call log, the order in which
                    // BackupDataSelectionActivity packs them. progressState and backupProgress are
                    // set before execute so that onResume and refreshBackupInfo see the backup as
                    // running.
                    progressState = 1;
                    backupTask = new ContactBackupTask(this, handler);
                    backupTask.disableAutoBackup();
                    backupProgress = 0;
                    backupTask.execute(data.getBooleanArrayExtra("what_to_backup")[0], 
                                    data.getBooleanArrayExtra("what_to_backup")[1], 
                                    data.getBooleanArrayExtra("what_to_backup")[2]);
                }
                // The backup entry stops taking clicks and the restore entry is disabled, so
                // neither opens another selection while the backup runs.
                backupCloudLayout.setClickable(false);
                restoreMobileLayout.setEnabled(false);
                restoreIcon.setEnabled(false);
                // The progress bar and percentage start at 0% and take the place of the backup
                // description.
                backupProgressLayout.setVisibility(View.VISIBLE);
                backupProgressText.setVisibility(View.VISIBLE);
                backupProgressText.setText("0%");
                backupProgressBar.setProgress(0);
                backupDescription.setVisibility(View.GONE);
                break;
            // 恢复
            case 3:
                if (data.getBooleanArrayExtra("what_to_restore") != null) {
                    // Mirrors the backup case: the state becomes 2, progress is reset, and the
                    // task gets this instance's handler before it starts.
                    progressState = 2;
                    restoreTask = new RestoreTask(this, handler);
                    restoreTask.disableNotification();
                    restoreProgress = 0;
                    restoreTask.execute(
                            data.getBooleanArrayExtra("what_to_restore")[0], 
                            data.getBooleanArrayExtra("what_to_restore")[1], 
                            data.getBooleanArrayExtra("what_to_restore")[2]);
                }
                // Here the roles are swapped: the restore entry stops taking clicks and the backup
                // entry and its icon are disabled.
                restoreMobileLayout.setClickable(false);
                backupCloudLayout.setEnabled(false);
                backupIcon.setEnabled(false);
                restoreProgressLayout.setVisibility(View.VISIBLE);
                restoreProgressBar.setProgress(0);
                restoreProgressText.setVisibility(View.VISIBLE);
                restoreProgressText.setText("0%");
                restoreDescription.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 备份按钮
            case R.id.layout_backup_cloud:
                //判断是否有网络
                if(!CommonUtils.isNetworkConnected(this)){
                    CommonUtils.showToast(this, 
                            this.getResources().getString(R.string.net_connection_fail_msg));
                }else{
                    Intent backupPrepare = new Intent(
                            BackupMainActivity.this, BackupDataSelectionActivity.class);
                    backupPrepare.setAction("action_backup");
                    // Request codes 0 and 1 are never checked, because onActivityResult tells
                    // backup from restore by the result code.
                    startActivityForResult(backupPrepare, 0);
                    BackupMainActivity.this.overridePendingTransition(
                            R.anim.enter_right_anim, R.anim.exit_right_anim);
                    // Records the click in BehaviorDatabase under a fixed code string.
                    BehaviorDatabase.getInstance(this).sendRecordNumber("1007001");
                }
                break;
            // 恢复按钮
            case R.id.layout_restore_mobile:
                //判断是否有网络
                if(!CommonUtils.isNetworkConnected(this)){
                    CommonUtils.showToast(this, 
                            this.getResources().getString(R.string.net_connection_fail_msg));
                }else{
                    Intent restorePrepare = 
                            new Intent(BackupMainActivity.this, BackupDataSelectionActivity.class);
                    restorePrepare.setAction("action_restore");
                    startActivityForResult(restorePrepare, 1);
                    BackupMainActivity.this.overridePendingTransition(
                            R.anim.enter_right_anim, R.anim.exit_right_anim);
                    BehaviorDatabase.getInstance(this).sendRecordNumber("1007002");
                }
                break;
            // 取消备份按钮
            case R.id.backup_progress_cancel_btn:
                // 取消备份按钮
                if (!backupTask.backupDone) { 
                    // 只有当备份未完成时才会提示用户是否取消
                    String dialogTitle = getString(R.string.cancel_backup_dialog_title);
                    String dialogContent = getString(R.string.cancel_backup_dialog_msg);
                    String noButton = getString(R.string.cancel_no);
                    String yesButton = getString(R.string.cancel_yes);
                    
                    dialog = DialogUtils.createConfirmDialog(this, dialogTitle, dialogContent, 
                            noButton, new DismissClickListener(this), 
                            yesButton, new BackupExitListener(this, false));
                    dialog.showIfNeeded(true);
                }
                break;
            // 登录按钮
            case R.id.backup_btn_login:
                //判断是否有网络
                if(!CommonUtils.isNetworkConnected(this)){
                    CommonUtils.showToast(this, 
                            this.getResources().getString(R.string.net_connection_fail_msg));
                }else{
                    // The outcome of account verification comes back through handler.
                    new SmsSyncManager(this, handler).verifyAccount(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmsSyncManager.enabled = false;
        backupStore = new AppPrefs(this);
        // Registered right after backupStore is created, so preference changes during this
        // activity's life reach prefListener.
        backupStore.registerListener(prefListener);
        firstResume = true;
        
        accountLayout = (RelativeLayout) findViewById(R.id.account_layout);
        settingAccountLoadingLayout = 
                (RelativeLayout) findViewById(R.id.setting_account_loading_layout);
        backupCloudLayout = (RelativeLayout) findViewById(R.id.layout_backup_cloud);
        restoreMobileLayout = (RelativeLayout) findViewById(R.id.layout_restore_mobile);
        backupIcon =(ImageView) findViewById(R.id.backup_icon);
        restoreIcon = (ImageView) findViewById(R.id.restore_icon);
        backupProgressLayout = (LinearLayout) findViewById(R.id.backup_progress_layout);
        restoreProgressLayout = (RelativeLayout) findViewById(R.id.restore_progress_layout);
        backupProgressBar = (ProgressBar) findViewById(R.id.backup_progress);
        restoreProgressBar = (ProgressBar) findViewById(R.id.restore_progress);
        backupDescription = (TextView) findViewById(R.id.backup_description);
        restoreDescription = (TextView) findViewById(R.id.restore_description);
        backupCancelButton = (ImageButton) findViewById(R.id.backup_progress_cancel_btn);
        loginButton = (Button) findViewById(R.id.backup_btn_login);
        accountUpText = (TextView) findViewById(R.id.account_layout_up_text);
        accountDownText = (TextView) findViewById(R.id.account_layout_down_text);
        backupProgressText = (TextView) findViewById(R.id.backup_progress_text);
        restoreProgressText = (TextView) findViewById(R.id.restore_progress_text);
        backupTitle = (TextView) findViewById(R.id.backup_btn_title);
        restoreTitle = (TextView) findViewById(R.id.restore_btn_title);
        
        // These four views are the only ids that onClick handles.
        backupCloudLayout.setOnClickListener(this);
        restoreMobileLayout.setOnClickListener(this);
        backupCancelButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key finishes the screen, but nothing here stops a running task. A later
                // instance's onResume finds it through the static state and shows its progress
                // again.
                this.finish();
                this.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // 记录下旧的帐号，再刷新页面上的备份和恢复描述
        String oldAccountUid = backupStore.getAccountAccessToken();
        SmsSyncManager syncManager = new SmsSyncManager(this, handler);
        // The stored account counts as valid only when SAPI reports a login and its username
        // equals the name saved in backupStore.
        if(com.baidu.sapi2.SapiAccountManager.getInstance().isLoggedIn()){
            //上次登录的帐号名和这次登录的不统一，上次的鉴权失效，重新走登录操作
            if(backupStore.getAccountName().equals(
                    com.baidu.sapi2.SapiAccountManager.getInstance().lookup("username"))){
                // 刷新云端备份联系人、通话、短信总数
                if (CommonUtils.isNetworkConnected(this)) {
                    // Asks BaiduService to refresh the cloud counts and the last backup time.
                    // Without a network, only the first resume after creation shows a toast.
                    startService(
                            new Intent(BackupMainActivity.this, BaiduService.class)
                                .setAction("com.baidu.update_backup_time_and_count"));
                } else if (firstResume) {
                    CommonUtils.showToastById(
                            this, R.string.refresh_count_fail_by_net);
                }
                // Lets the service report its refresh back to this instance.
                BaiduService.setHandler(handler);
                loginButton.setVisibility(View.GONE);
                //拿到刚登录的名字
                String name = "";
                // If the display name is missing or the lookup throws, the account name stored in
                // backupStore is shown instead.
                try {
                    name = com.baidu.sapi2.SapiAccountManager.getInstance().lookup("displayname");
                } catch (Exception e) {
                    e.printStackTrace();
                }
              //显示登录帐号
                accountUpText.setText(
                        getString(R.string.current_account_name, 
                                TextUtils.isEmpty(name) ? backupStore.getAccountName() : name));
                accountDownText.setText(
                        (backupStore.getLastBackupTime() == 0) ? 
                                getString(R.string.never_backup) : 
                            getString(R.string.last_backup, 
                                CommonUtils.formatDateTime(
                                        backupStore.getLastBackupTime(), 
                                        "yyyy-M-d HH:mm")));
            } else {
                // 否则清空帐号信息和上次备份时间
                backupStore.setAccountRefreshToken("");
                // A different SAPI user invalidates the stored credentials. The tokens, name,
                // account id and last backup time are cleared, and the login button is shown
                // again.
                backupStore.setAccountAccessToken("");
                backupStore.setAccountName("");
                backupStore.setBaiduAccountId("");
                backupStore.setLastBackupTime(0);
                loginButton.setVisibility(View.VISIBLE);
                accountUpText.setText(R.string.backup_never_login_baidu);
                accountDownText.setText(R.string.backup_after_login);
                // Automatic re-verification runs only on the first resume with a network. While it
                // runs, the loading layout takes the place of the account layout.
                if (CommonUtils.isNetworkConnected(this) && firstResume) {
                    //显示验证帐号时loading布局
                    settingAccountLoadingLayout.setVisibility(View.VISIBLE);
                    accountLayout.setVisibility(View.GONE);
                    syncManager.verifyAccount(this);
                }
            }
        } else {
              //未登录帐号，清空帐号信息和上次备份时间
              backupStore.setAccountRefreshToken("");
              // This is the same clearing as in the mismatch case, but no automatic verification
              // is started.
              backupStore.setAccountAccessToken("");
              backupStore.setAccountName("");
              backupStore.setBaiduAccountId("");
              backupStore.setLastBackupTime(0);
              loginButton.setVisibility(View.VISIBLE);
              accountUpText.setText(R.string.backup_never_login_baidu);
              accountDownText.setText(R.string.backup_after_login);
        }
        // refreshBackupInfo rewrites accountDownText from the last backup time. After a clear
        // above sets that time to 0, the line shows never_backup instead of backup_after_login.
        refreshBackupInfo(oldAccountUid);
        // A progressState of 2 or 1 means a task is recorded as started. Its progress view is
        // rebuilt from the static percentage, and the task is pointed at this instance's handler
        // so its updates reach the visible views.
        if (progressState == 2) {
            restoreMobileLayout.setClickable(false);
            backupCloudLayout.setEnabled(false);
            backupIcon.setEnabled(false);
            restoreProgressLayout.setVisibility(View.VISIBLE);
            restoreProgressBar.setProgress(restoreProgress);
            restoreProgressText.setVisibility(View.VISIBLE);
            restoreProgressText.setText(restoreProgress + "%");
            restoreDescription.setVisibility(View.GONE);
            restoreTask.setHandler(handler);
        } else if (progressState == 1) {
            backupCloudLayout.setClickable(false);
            restoreMobileLayout.setEnabled(false);
            restoreIcon.setEnabled(false);
            backupProgressLayout.setVisibility(View.VISIBLE);
            backupProgressText.setVisibility(View.VISIBLE);
            backupProgressText.setText(backupProgress + "%");
            backupProgressBar.setProgress(backupProgress);
            backupDescription.setVisibility(View.GONE);
            backupTask.setHandler(handler);
            }
        // Cleared last, so the one-time toast and verification above see firstResume as true only
        // on the first pass.
        firstResume = false;
        super.onResume();
            }

}
