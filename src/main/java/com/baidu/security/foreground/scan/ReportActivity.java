/*
 * Lets the user report a scanned app. It reads the app's name, path, MD5, size text and length
 * from the launching intent. The page shows a set of reason radio buttons and a comment box
 * guarded by a text watcher, and sends both the fixed bottom pair and the scrolling pair of report
 * and cancel buttons to shared listeners. The report flow goes through showReportDialog, which
 * offers cancel or upload with the APK size and the network type, and uploadReport, which starts
 * an UploadTask. onReportSuccess records the path as reported, shows a toast and closes the page
 * with the left-slide animation, while isActive, cleared in onDestroy, decides whether the dialog
 * may be cancelled.
 */
package com.baidu.security.foreground.scan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.security.R;
import com.baidu.security.base.PageConfig;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.common.AppUtils;
import com.baidu.security.common.CustomDialog;
import com.baidu.security.common.DialogHelper;
import com.baidu.security.common.FileHashUtils;
import com.baidu.security.common.LoadingDialog;
import com.baidu.security.d.AppScanner;
import com.baidu.security.f.a.ReportTask;
import com.baidu.security.foreground.harassintercept.KeyboardChangeListener;
import com.baidu.security.foreground.harassintercept.ResizedScrollContainer;

import java.io.File;

public class ReportActivity extends TitleBaseActivity {

    ResizedScrollContainer scrollContainer;

    EditText reportEdit;

    LoadingDialog progressDialog;

    String appName;

    String apkPath;

    String apkMd5;

    private String apkSize;

    Button reportButton;

    private Button cancelButton;

    /**
     * Reason text compared with the report_num strings in checkSelectedReason to pre-check a radio
     * button; a value that matches none leaves the group unchecked.
     */
    String selectedReason = "";

    String pendingComment = "";

    String extraInfo = "";

    private RadioGroup reasonGroup;

    RadioButton reasonRadio1;

    RadioButton reasonRadio2;

    RadioButton reasonRadio3;

    RadioButton reasonRadio4;

    RadioButton reasonRadio5;

    RadioButton reasonRadio6;

    RadioButton reasonRadio8;

    RadioButton reasonRadio9;

    RadioButton reasonRadio10;

    private long apkLength;

    View bottomLayout;

    View bottomScrollLayout;

    private KeyboardChangeListener keyboardListener;

    /**
     * True from construction until onDestroy; showReportDialog passes it to setCancelable.
     */
    boolean isActive = true;

    ReportTask reportTask;

    private CustomDialog reportDialog;

    public static boolean sActive = false;

    /**
     * Every extra comes from the same Bundle. When the caller passes no MD5 (null or empty), it is
     * computed from the file at apkPath, so the path extra must be present in that case.
     */
    private void loadIntentExtras() {
        appName = getIntent().getExtras().getString("appname");
        apkPath = getIntent().getExtras().getString("path");
        apkMd5 = getIntent().getExtras().getString("md5");
        if (TextUtils.isEmpty(apkMd5)) {
            apkMd5 = FileHashUtils.computeMd5(new File(apkPath));
        }
        apkSize = getIntent().getExtras().getString("size");
        apkLength = getIntent().getExtras().getLong("apklength");
    }

    private void initViews() {
        reasonGroup = (RadioGroup) findViewById(R.id.group_report);
        reasonRadio1 = (RadioButton) findViewById(R.id.report_1);
        reasonRadio2 = (RadioButton) findViewById(R.id.report_2);
        reasonRadio3 = (RadioButton) findViewById(R.id.report_3);
        reasonRadio4 = (RadioButton) findViewById(R.id.report_4);
        reasonRadio5 = (RadioButton) findViewById(R.id.report_5);
        reasonRadio6 = (RadioButton) findViewById(R.id.report_6);
        reasonRadio8 = (RadioButton) findViewById(R.id.report_8);
        reasonRadio9 = (RadioButton) findViewById(R.id.report_9);
        reasonRadio10 = (RadioButton) findViewById(R.id.report_10);
        reportButton = (Button) findViewById(R.id.btn_report);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        scrollContainer = (ResizedScrollContainer) findViewById(R.id.scroll);
        reportEdit = (EditText) findViewById(R.id.et_report);
        // The comment box is watched by a TextLimitWatcher built with a limit of 100, this
        // activity and the same EditText.
        reportEdit.addTextChangedListener(new TextLimitWatcher(this, 100, reportEdit));
        bottomLayout = findViewById(R.id.layout_bottom);
        bottomScrollLayout = findViewById(R.id.layout_bottom_scroll);
        keyboardListener = new KeyboardListener(this);
        scrollContainer.setKeyBoardChangeListener(keyboardListener);
        // Report starts disabled before any saved reason is restored.
        reportButton.setEnabled(false);
        checkSelectedReason();
    }

    /**
     * Compares selectedReason with each reason string in turn and checks the first radio button
     * that matches. There is no report_num7 branch, so only nine reasons can be restored.
     */
    private void checkSelectedReason() {
        if (selectedReason.equals(getString(R.string.report_num1))) {
            reasonGroup.check(reasonRadio1.getId());
        } else if (selectedReason.equals(getString(R.string.report_num2))) {
            reasonGroup.check(reasonRadio2.getId());
        } else if (selectedReason.equals(getString(R.string.report_num3))) {
            reasonGroup.check(reasonRadio3.getId());
        } else if (selectedReason.equals(getString(R.string.report_num4))) {
            reasonGroup.check(reasonRadio4.getId());
        } else if (selectedReason.equals(getString(R.string.report_num5))) {
            reasonGroup.check(reasonRadio5.getId());
        } else if (selectedReason.equals(getString(R.string.report_num6))) {
            reasonGroup.check(reasonRadio6.getId());
        } else if (selectedReason.equals(getString(R.string.report_num8))) {
            reasonGroup.check(reasonRadio8.getId());
        } else if (selectedReason.equals(getString(R.string.report_num9))) {
            reasonGroup.check(reasonRadio9.getId());
        } else if (selectedReason.equals(getString(R.string.report_num10))) {
            reasonGroup.check(reasonRadio10.getId());
        }
    }

    /**
     * The bottom and scroll copies of report and cancel each share one listener instance, so both
     * rows behave the same. The reason group gets its own check listener.
     */
    private void bindListeners() {
        reasonGroup.setOnCheckedChangeListener(new ReasonCheckListener(this));
        SubmitClickListener submitListener = new SubmitClickListener(this);
        reportButton.setOnClickListener(submitListener);
        findViewById(R.id.btn_report_scroll).setOnClickListener(submitListener);
        CancelClickListener cancelListener = new CancelClickListener(this);
        cancelButton.setOnClickListener(cancelListener);
        findViewById(R.id.btn_cancel_scroll).setOnClickListener(cancelListener);
    }

    /**
     * Runs once a report is accepted: the path is marked reported through AppScanner before the
     * page finishes, and the left-slide transition follows finish so it applies to this exit.
     */
    final void onReportSuccess() {
        new AppScanner(this).markReported(apkPath);
        AppUtils.showToast(this, R.string.app_report_suc);
        finish();
        overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
    }

    final void showReportDialog() {
        String dialogTitle = getString(R.string.app_manager_report);
        // The network label is the Wi-Fi string when Wi-Fi is connected, otherwise the generic
        // state string; it fills the placeholder in the second message part.
        String networkState = AppUtils.isWifiConnected(this) != false ? getString(R.string.dialog_current_nw_wifi) : getString(R.string.dialog_current_nw_state);
        // The message is msg1, a space, apkSize, then msg2. For example, a size extra of 3.2MB
        // appears between the two parts with a space before it.
        String dialogMsg = getString(R.string.app_manager_report_dialog_upload_msg1) + " " + apkSize
                + getString(R.string.app_manager_report_dialog_upload_msg2, networkState);
        String cancel = getString(R.string.cancel);
        String upload = getString(R.string.app_manager_report_upload_btn);
        reportDialog = DialogHelper.createDialog(this, dialogTitle, cancel, new DialogCancelListener(this),
                upload, new DialogUploadListener(this), null, dialogMsg);
        // The dialog can be dismissed by the user only while isActive is still true, that is,
        // before onDestroy.
        reportDialog.setCancelable(isActive);
    }

    final void uploadReport() {
        new UploadTask(this).execute();
    }

    /**
     * 设置布局和标题栏配置。
     *
     * @param pageConfig 标题栏配置
     */
    @Override
    protected void setupTitle(PageConfig pageConfig) {
        setContentView(R.layout.report);
        pageConfig.leftType = 2;
        pageConfig.rightType = 3;
        pageConfig.titleText = getResources().getString(R.string.report_reason_1);
    }

    /**
     * 返回时使用左滑动画
     */
    @Override
    public void onBackAnimated() {
        overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
        super.onBackAnimated();
    }

    /**
     * 调用initViews方法创建view，调用loadIntentExtras读取intent数据，调用bindListeners设置监听
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs before loadIntentExtras, so checkSelectedReason sees the field defaults,
        // not intent data. The layout set in setupTitle must already be in place, and views must
        // exist before bindListeners attaches listeners.
        initViews();
        loadIntentExtras();
        bindListeners();
    }

    /**
     * 标记页面已不可用
     */
    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so any dialog built afterwards is not cancellable.
        isActive = false;
        super.onDestroy();
    }

    /**
     * 点击返回键时关闭当前activity
     *
     * @param keyCode 按键码
     * @param event   keyevent事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean userHandled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed here, so the page finishes with the left-slide animation
                // instead of going through the base key handling.
                userHandled = true;
                finish();
                overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                break;

            default:
                userHandled = super.onKeyDown(keyCode, event);
                break;
        }
        return userHandled;
    }

    /**
     * 隐藏虚拟键盘
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.hideSoftInput(this, reportEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 屏蔽搜索键
     */
    @Override
    public boolean onSearchRequested() {
        return true;
    }
}
