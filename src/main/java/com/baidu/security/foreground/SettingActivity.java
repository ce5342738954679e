/*
 * Settings screen built on TitleBaseActivity. configureTitle inflates the layout, finds every row
 * and switch, seeds each switch from AppPrefs and then attaches one small listener class per
 * switch. onClick handles every row; most rows just invert their switch, so that switch's listener
 * writes the pref. onResume checks the stored account fields against the sapi2 login and may start
 * an account check through SmsSyncManager. The results of that check arrive in onHandlerMessage,
 * which swaps between the loading, login and exit account rows. The exit dialogs hand their
 * buttons to the Confirm and Cancel listener classes.
 */
package com.baidu.security.foreground;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.LoadingDialog;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.foreground.backup.BackupMainActivity;
import com.baidu.security.foreground.feedback.FeedbackActivity;
import com.baidu.security.foreground.harassintercept.SlipButton;
import com.baidu.security.onekey.ShortcutInstaller;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.sms.SmsSyncManager;

public class SettingActivity extends TitleBaseActivity implements
        android.view.View.OnClickListener {

    private SlipButton showNotificationBtn;
    private SlipButton userExperienceBtn;

    /**
     * Package-private so the listener classes in this package can reach these views.
     * DisplaySpeedPrefListener sets this switch, and FloatingMemoryCheckListener enables or
     * disables the three whole-floating views below.
     */
    SlipButton showNetworkFloatBtn;
    private SlipButton showFloatingMemoryBtn;
    RelativeLayout showFloatingWholeLayout;
    TextView showFloatingWholeTitle;
    SlipButton showFloatingWholeBtn;

    private Button exitBaiduButton;
    private Button exitAccountButton;

    /**
     * Created in configureTitle. Every listener class writes through this same instance, and
     * onDestroy unregisters the pref listener from it.
     */
    AppPrefs settingsPrefs;

    private TextView accountNameText;

    /**
     * Loading dialog built in configureTitle. Its back-key listener dismisses it and finishes this
     * activity, and onDestroy cancels it.
     */
    LoadingDialog progressDialog;

    /**
     * Kept so a second tap on the exit button while the dialog is showing does not open another
     * one.
     */
    private ConfirmDialog exitDialog;

    /**
     * The account area shows one of two things: this loading row while a check runs, or the
     * account row. The account row shows either the login row or the exit row.
     */
    private RelativeLayout accountLoadingLayout;

    /**
     * Package-private for ConfirmExitAccountListener, which puts these rows back into the
     * logged-out state.
     */
    RelativeLayout loginAccountLayout;
    RelativeLayout exitAccountLayout;
    RelativeLayout accountLayout;

    private RelativeLayout showNotificationLayout;
    private RelativeLayout toHomeLayout;
    private RelativeLayout updateLayout;
    private RelativeLayout userExperienceLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout showNetworkFloatLayout;
    private RelativeLayout showFloatingMemoryLayout;
    private ImageView updateNewIcon;

    private RelativeLayout phoneBelongLayout;
    private RelativeLayout cloudScanLayout;
    private SlipButton phoneBelongBtn;
    private SlipButton cloudScanBtn;

    private RelativeLayout bootCompletedLayout;
    private SlipButton bootCompletedBtn;

    /**
     * Set true in configureTitle and cleared at the end of every onResume. This limits the account
     * check in onResume to the first resume after the screen is built.
     */
    private boolean pendingLoginCheck = false;

    /**
     * Kept in a field so onDestroy unregisters the same instance that configureTitle registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new DisplaySpeedPrefListener(
            this);

    /**
     * The dialog button listeners are built once per activity and passed to each exit dialog as it
     * is created.
     */
    DialogInterface.OnClickListener cancelExitAccountListener = new CancelExitAccountListener(
            this);

    DialogInterface.OnClickListener confirmExitAccountListener = new ConfirmExitAccountListener(
            this);

    DialogInterface.OnClickListener cancelExitAppListener = new CancelExitAppListener(
            this);

    DialogInterface.OnClickListener confirmExitAppListener = new ConfirmExitAppListener(
            this);

    /**
     * Static, so it outlives this activity. ConfirmExitAppListener sets it to true when the user
     * confirms the exit.
     */
    public static boolean exiting = false;

    /**
     * Only calls TitleBaseActivity; all view setup lives in configureTitle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills the title config and builds the whole screen. setContentView must come first, because
     * every findViewById below depends on the inflated layout. The titleMode and rightMode values
     * are read by TitleBaseActivity.
     */
    @Override
    protected void configureTitle(TitleConfig config) {
        setContentView(R.layout.setting);
        config.titleMode = 2;
        config.rightMode = 3;

        config.title = getResources().getString(R.string.setting);

        exitAccountButton = (Button) findViewById(R.id.setting_exit_baidu_account_bt);
        exitBaiduButton = (Button) findViewById(R.id.setting_exit_baidu_bt);
        accountNameText = (TextView) findViewById(R.id.setting_baidu_account_name);
        accountLoadingLayout = (RelativeLayout) findViewById(R.id.setting_account_loading_layout);
        exitAccountLayout = (RelativeLayout) findViewById(R.id.setting_exit_baidu_account_layout);
        loginAccountLayout = (RelativeLayout) findViewById(R.id.setting_login_baidu_account_layout);
        accountLayout = (RelativeLayout) findViewById(R.id.setting_account_layout);

        bootCompletedLayout = (RelativeLayout) findViewById(R.id.boot_completed_layout);
        showNotificationLayout = (RelativeLayout) findViewById(R.id.show_notification_layout);
        toHomeLayout = (RelativeLayout) findViewById(R.id.to_home_layout);
        updateLayout = (RelativeLayout) findViewById(R.id.update_layout);
        userExperienceLayout = (RelativeLayout) findViewById(R.id.user_ecperience_layout);
        feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
        aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
        showNetworkFloatLayout = (RelativeLayout) findViewById(R.id.show_network_float);
        showFloatingMemoryLayout = (RelativeLayout) findViewById(R.id.show_floating_memory);
        showFloatingWholeLayout = (RelativeLayout) findViewById(R.id.show_floating_whole);

        // The right title icon is hidden on this screen.
        ImageView rightTitleIcon = (ImageView) findViewById(R.id.title_right);
        rightTitleIcon.setVisibility(View.GONE);

        updateNewIcon = (ImageView) findViewById(R.id.update_new_icon);

        phoneBelongLayout = (RelativeLayout) findViewById(R.id.phone_belong_layout);
        cloudScanLayout = (RelativeLayout) findViewById(R.id.cloud_scan_layout);

        showNotificationBtn = (SlipButton) findViewById(R.id.show_notification_btn);
        userExperienceBtn = (SlipButton) findViewById(R.id.user_ecperience_btn);
        phoneBelongBtn = (SlipButton) findViewById(R.id.belong_btn);
        cloudScanBtn = (SlipButton) findViewById(R.id.cloud_scan_btn);
        bootCompletedBtn = (SlipButton) findViewById(R.id.boot_completed_btn);
        showNetworkFloatBtn = (SlipButton) findViewById(R.id.show_network_float_btn);
        showFloatingWholeTitle = (TextView) findViewById(R.id.show_floating_whole_title);
        showFloatingMemoryBtn = (SlipButton) findViewById(R.id.show_floating_memory_btn);
        showFloatingWholeBtn = (SlipButton) findViewById(R.id.show_floating_whole_btn);

        // Prefs are created before any switch is seeded. The display-speed listener is registered
        // so later changes to that pref reach the network switch.
        settingsPrefs = new AppPrefs(this);
        settingsPrefs.registerListener(prefChangeListener);

        pendingLoginCheck = true;

        exitAccountButton.setOnClickListener(this);
        exitBaiduButton.setOnClickListener(this);
        exitAccountLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        bootCompletedLayout.setOnClickListener(this);
        showNotificationLayout.setOnClickListener(this);
        toHomeLayout.setOnClickListener(this);
        // The add-to-home row is made visible here.
        toHomeLayout.setVisibility(View.VISIBLE);
        updateLayout.setOnClickListener(this);
        userExperienceLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        showNetworkFloatLayout.setOnClickListener(this);
        showFloatingMemoryLayout.setOnClickListener(this);
        showFloatingWholeLayout.setOnClickListener(this);
        phoneBelongLayout.setOnClickListener(this);
        cloudScanLayout.setOnClickListener(this);

        // An empty stored access token is treated as logged out, so the login row is shown.
        // Otherwise the exit row gets a greeting that uses the sapi2 display name, then the
        // username, then the stored account name. For example, an empty display name and the
        // username "abc" give "Hi,abc".
        if (TextUtils.isEmpty(settingsPrefs.getAccountAccessToken())) {
            loginAccountLayout.setVisibility(View.VISIBLE);
            exitAccountLayout.setVisibility(View.GONE);
        } else {
            loginAccountLayout.setVisibility(View.GONE);
            exitAccountLayout.setVisibility(View.VISIBLE);
            String displayName = "";
            try {
                displayName = SapiAccountManager.getInstance().lookup("displayname");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(displayName)) {
                displayName = SapiAccountManager.getInstance().lookup("username");
            }
            accountNameText
                    .setText("Hi,"
                            + (TextUtils.isEmpty(displayName) ? settingsPrefs
                                    .getAccountName() : displayName));
        }

        // Uses the updating text; its back-key listener dismisses the dialog and finishes this
        // screen.
        progressDialog = DialogUtils.createLoadingDialog(this, null, getString(R.string.updating));
        progressDialog.setOnKeyListener(new BackKeyDismissListener(this));

        // This switch gets its listener here, but its checked state is set in onResume from the
        // pref, so it is read again each time the screen returns.
        showNotificationBtn.setOnCheckedChangeListener(new ShowNotificationCheckListener(this));
        // Each switch is seeded from prefs before its listener is attached. So if setChecked
        // notifies a listener, none is attached yet, and seeding cannot write the pref back or
        // start side effects.
        userExperienceBtn.setChecked(settingsPrefs.isUserEcperienceState());
        userExperienceBtn.setOnCheckedChangeListener(new UserExperienceCheckListener(this));

        phoneBelongBtn.setChecked(settingsPrefs.isPhoneBelongState());
        phoneBelongBtn.setOnCheckedChangeListener(new PhoneBelongCheckListener(this));

        cloudScanBtn.setChecked(settingsPrefs.isCloudScan());
        cloudScanBtn.setOnCheckedChangeListener(new CloudScanCheckListener(this));

        bootCompletedBtn.setChecked(settingsPrefs.isBootCompleted());
        bootCompletedBtn.setOnCheckedChangeListener(new BootCompletedCheckListener(this));

        if (settingsPrefs.isDisplaySpeed()) {
            showNetworkFloatBtn.setChecked(true);
        } else {
            showNetworkFloatBtn.setChecked(false);
        }
        showNetworkFloatBtn.setOnCheckedChangeListener(new NetworkFloatCheckListener(this));

        showFloatingMemoryBtn.setChecked(settingsPrefs.isDisplayMemoryFloating());
        showFloatingMemoryBtn.setOnCheckedChangeListener(new FloatingMemoryCheckListener(this));

        showFloatingWholeBtn.setChecked(settingsPrefs.isDisplayWholeFloating());
        showFloatingWholeBtn.setOnCheckedChangeListener(new FloatingWholeCheckListener(this));

        // The whole-floating option depends on the memory floating switch. When that switch starts
        // off, the whole-floating row, title and switch are disabled and greyed, the same as in
        // FloatingMemoryCheckListener's off branch.
        if (!showFloatingMemoryBtn.isChecked()) {
            showFloatingWholeBtn.setEnabled(false);
            showFloatingWholeTitle.setTextColor(Color.parseColor("#929ca3"));
            showFloatingWholeLayout.setEnabled(false);
        }
    }

    /**
     * Cancels the loading dialog and unregisters the pref listener, so later display_speed changes
     * no longer reach this activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.cancel();
        settingsPrefs.unregisterListener(prefChangeListener);
    }

    /**
     * super.onClick runs first so TitleBaseActivity can handle its own title views. Rows with a
     * switch only invert it, and the switch's listener then saves the change and runs any side
     * effects.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.feedback_layout:
                Intent feedbackintent = new Intent(this, FeedbackActivity.class);
                startActivity(feedbackintent);
                break;

            case R.id.setting_exit_baidu_bt:
                // 1: backup running, 2: restore running
                if (BackupMainActivity.refreshTitleViews() == 1) {
                    CommonUtils.showToast(
                            this,
                            getResources().getString(
                                    R.string.logout_fail_backup_ongoing_msg));
                    return;
                }
                if (BackupMainActivity.refreshTitleViews() == 2) {
                    CommonUtils.showToast(
                            this,
                            getResources().getString(
                                    R.string.logout_fail_restore_ongoing_msg));
                    return;
                }
                if (exitDialog != null && exitDialog.isShowing()) {
                    return;
                }
                // Cancel only dismisses the dialog. Confirm runs the full app exit in
                // ConfirmExitAppListener.
                exitDialog = DialogUtils.createConfirmDialog(
                        this,
                        getResources().getString(R.string.exit_baidu_app),
                        getResources().getString(R.string.exit_baidu_app_msg),
                        getResources().getString(R.string.cancel),
                        cancelExitAppListener,
                        getResources().getString(R.string.traffic_dialog_ok),
                        confirmExitAppListener);
                exitDialog.showIfNeeded(true);
                break;
            case R.id.setting_account_layout:
                // Login needs a network connection. Without one, a toast is shown and no check
                // starts.
                if (!CommonUtils.isNetworkConnected(this)) {
                    CommonUtils.showToast(this,
                            getResources().getString(R.string.net_connection_fail_msg));
                    return;
                }
                // Passes this activity's messageHandler, so results can come back as messages for
                // onHandlerMessage.
                SmsSyncManager syncManager = new SmsSyncManager(this,
                        messageHandler);
                syncManager.verifyAccount(this);
                break;
            case R.id.setting_exit_baidu_account_bt:
                // Same backup and restore guard as the app exit button: logging out is refused
                // while either is running.
                if (BackupMainActivity.refreshTitleViews() == 1) {
                    CommonUtils.showToast(
                            this,
                            getResources().getString(
                                    R.string.logout_fail_backup_ongoing_msg));
                    return;
                }
                if (BackupMainActivity.refreshTitleViews() == 2) {
                    CommonUtils.showToast(
                            this,
                            getResources().getString(
                                    R.string.logout_fail_restore_ongoing_msg));
                    return;
                }
                // Confirm clears the stored account data through ConfirmExitAccountListener;
                // cancel only dismisses the dialog.
                DialogUtils.createConfirmDialog(
                        this,
                        getResources().getString(R.string.exit_baidu_account),
                        getResources().getString(R.string.exit_baidu_msg),
                        getResources().getString(R.string.cancel),
                        cancelExitAccountListener,
                        getResources().getString(R.string.traffic_dialog_ok),
                        confirmExitAccountListener)
                        .showIfNeeded(true);
                return;
            case R.id.show_notification_layout:
                showNotificationBtn.setChecked(!showNotificationBtn.isChecked() ? true : false);
                break;
            case R.id.phone_belong_layout:
                phoneBelongBtn.setChecked(phoneBelongBtn.isChecked() ? false : true);
                break;
            case R.id.cloud_scan_layout:
                cloudScanBtn.setChecked(cloudScanBtn.isChecked() ? false : true);
                break;
            case R.id.boot_completed_layout:
                bootCompletedBtn.setChecked(bootCompletedBtn.isChecked() ? false : true);
                break;
            case R.id.to_home_layout:
                // Installs the main screen shortcut on the home screen.
                ShortcutInstaller.installMainShortcut(this, true);
                break;
            case R.id.show_floating_memory:
                showFloatingMemoryBtn.setChecked(showFloatingMemoryBtn.isChecked() ? false : true);
                break;
            case R.id.show_floating_whole:
                showFloatingWholeBtn.setChecked(showFloatingWholeBtn.isChecked() ? false : true);
                break;
            case R.id.show_network_float:
                showNetworkFloatBtn.setChecked(showNetworkFloatBtn.isChecked() ? false : true);
                break;
            case R.id.update_layout:
                // Each tap creates and runs a new UpdateTask.
                UpdateTask updateTask = new UpdateTask(this);
                updateTask.execute();
                break;
            case R.id.user_ecperience_layout:
                userExperienceBtn.setChecked(userExperienceBtn.isChecked() ? false : true);
                break;
            case R.id.about_layout:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Clears resumed2, so it is false from here until the next onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed2 = false;
    }

    /**
     * Starts true, is cleared in onPause and set again at the start of onResume.
     */
    boolean resumed2 = true;

    /**
     * Brings the switches and the account state up to date each time the screen returns. If sapi2
     * reports a login whose username differs from the stored account name, the stored account
     * fields are cleared and a check may start. If sapi2 reports no login, the stored fields are
     * cleared and the login row is shown. A login whose username matches the stored name changes
     * nothing.
     */
    @Override
    protected void onResume() {
        resumed2 = true;

        // Read on every resume, so a change made elsewhere shows up when the user comes back.
        if (settingsPrefs.isShowAutoNotification()) {
            showNotificationBtn.setChecked(true);
        } else {
            showNotificationBtn.setChecked(false);
        }
        refreshTitleViews();
        settingsPrefs.getAccountAccessToken();
        SmsSyncManager syncManager = new SmsSyncManager(this, messageHandler);
        if (SapiAccountManager.getInstance().isLoggedIn()) {
            // For example, if the stored name is "" after a logout and sapi2 reports the username
            // "abc", the two differ. The stored account is then treated as out of date.
            if (!settingsPrefs.getAccountName().equals(
                    SapiAccountManager.getInstance().lookup("username"))) {
                settingsPrefs.setAccountRefreshToken("");
                settingsPrefs.setAccountAccessToken("");
                settingsPrefs.setAccountName("");
                settingsPrefs.setBaiduAccountId("");
                settingsPrefs.setLastBackupTime(0);
                // Runs only with a connection and only on the first resume after configureTitle.
                // The loading row replaces the account row until a result message arrives.
                if (CommonUtils.isNetworkConnected(this) && pendingLoginCheck) {
                    accountLoadingLayout.setVisibility(View.VISIBLE);
                    accountLayout.setVisibility(View.GONE);
                    syncManager.verifyAccount(this);
                }
            }
        } else {
            settingsPrefs.setAccountRefreshToken("");
            settingsPrefs.setAccountAccessToken("");
            settingsPrefs.setAccountName("");
            settingsPrefs.setBaiduAccountId("");
            settingsPrefs.setLastBackupTime(0);
            accountLoadingLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.VISIBLE);
            loginAccountLayout.setVisibility(View.VISIBLE);
            exitAccountLayout.setVisibility(View.GONE);
        }
        // Cleared before super.onResume, so later resumes never start this check.
        pendingLoginCheck = false;
        super.onResume();
    }

    /**
     * Shows the update badge when the version saved in prefs is newer than the installed version
     * name. onResume calls it each time the screen returns.
     */
    final void refreshTitleViews() {
        final String currentVersion = CommonUtils.getVersionName(this);
        String saveNewVersion = settingsPrefs.getSettingSaveNewVersionVersion();
        // Compared number by number, for example "1.10" is newer than "1.9". An empty saved
        // version never compares greater, and the emptiness checks below also guard it.
        boolean isNewVersion = (CommonUtils.compareVersion(saveNewVersion, currentVersion) > 0);
        Logger.debug("Robin 151 setting activity pref new version : "
                + saveNewVersion + " current version : " + currentVersion
                + " is new version : "
                + isNewVersion);
        // Both strings must also be non-empty. For example, a saved "2.1" with a current "2.0"
        // shows the badge, and a saved version equal to the current one hides it.
        if ((!TextUtils.isEmpty(currentVersion))
                && (!TextUtils.isEmpty(saveNewVersion))
                && isNewVersion) {
            updateNewIcon.setVisibility(View.VISIBLE);
        } else {
            updateNewIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Handles results from the account check sent through messageHandler. Each listed case hides
     * the loading row and shows the account row, except 46003, which does the reverse.
     */
    @Override
    protected final void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        switch (msg.what) {
            // Shows the exit row and greeting only if an access token is now stored. Here the
            // greeting falls back straight to the stored name, without trying the username.
            case 15037:
                accountLoadingLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(settingsPrefs.getAccountAccessToken())) {
                    loginAccountLayout.setVisibility(View.GONE);
                    exitAccountLayout.setVisibility(View.VISIBLE);
                    String displayName = "";
                    try {
                        displayName = SapiAccountManager.getInstance().lookup("displayname");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    accountNameText
                            .setText("Hi,"
                                    + (TextUtils.isEmpty(displayName) ? settingsPrefs
                                            .getAccountName() : displayName));
                }
                // Removed so another tap on the row does not start a second check.
                // ConfirmExitAccountListener puts it back on logout.
                accountLayout.setOnClickListener(null);
                com.baidu.security.database.BehaviorDatabase.getInstance(
                        getApplicationContext()).sendRecordNumber("1010005");
                return;
            // Restores the account row and shows a login-failed toast.
            case 15038:
                accountLoadingLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.VISIBLE);
                CommonUtils.showToastById(this,
                        R.string.login_failed);
                return;
            // Only restores the account row, with no toast.
            case 15039:
                accountLoadingLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.VISIBLE);
                return;
            case 15040:
                accountLoadingLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.VISIBLE);
                CommonUtils.showToastById(this,
                        R.string.login_failed_invalidate);
                // Unlike 15038, this case also refreshes the sapi2 session after the toast.
                SapiAccountManager.getInstance().refresh();
                return;
            // Shows the loading row and hides the account row while work is in progress.
            case 46003:
                accountLoadingLayout.setVisibility(View.VISIBLE);
                accountLayout.setVisibility(View.GONE);
                return;
            default:
                break;
        }
    }

}
