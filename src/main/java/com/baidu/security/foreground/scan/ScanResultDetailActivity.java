/*
 * Shows the details of one scan result: name, size, version, icon, risk label, suggestion and a
 * list of detections, with uninstall, ignore and replace actions. onCreate only registers with
 * ScanManager. The work starts in onScanComplete, which picks a result by the package_name and
 * risk_type extras, or takes the first result when no package is given. It then binds views and
 * starts a loading task chosen by whether the app is installed. fillDetails fills the screen from
 * scanResult and detailMap, and each action hands the result to ScanResult, then finishes with the
 * left-slide animation.
 */
package com.baidu.security.foreground.scan;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.b.f.ScanCallback;
import com.baidu.security.b.f.ScanManager;
import com.baidu.security.b.f.ScanResult;
import com.baidu.security.base.PageConfig;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.c.AppSettings;
import com.baidu.security.common.AppUtils;
import com.baidu.security.common.DialogHelper;
import com.baidu.security.common.LoadingDialog;
import com.baidu.security.d.FakeAppResolver;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScanResultDetailActivity extends TitleBaseActivity implements ScanCallback {

    Button ignoreButton;

    TextView virusListTitle;

    ImageView appIcon;

    TextView appNameText;

    TextView riskText;

    TextView suggestText;

    LinearLayout detailList;

    TextView sizeText;

    TextView versionText;

    Button uninstallButton;

    private Button replaceButton;

    private String packageName;

    /**
     * Raw map from detection name to description. fillDetails walks it for every risk type except
     * 16 and casts both keys and values to CharSequence.
     */
    Map detailMap;

    LoadingDialog loadingDialog;

    /**
     * Chosen in onScanComplete and null until then, which is why bindViews and onClick check it.
     */
    ScanResult scanResult;

    ScrollView contentScroll;

    /**
     * Applies the ignore toggle to scanResult, then leaves the page. The flag is true on the path
     * where the ignore setting is already confirmed, and false when the result was already
     * ignored.
     */
    private void finishWithResult(boolean needConfirmIgnore) {
        scanResult.ignore(this, needConfirmIgnore);
        finish();
        overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
    }

    /**
     * 绑定控件并异步加载详情
     */
    private void initAndLoad() {
        bindViews();
        // Installed apps and files that are not installed use different loading tasks, both bound
        // to this activity.
        if (scanResult.appInfo.isInstalled) {
            new DetailLoadTask(this).execute();
        } else {
            new DetailFallbackTask(this).execute();
        }
        // -1 is Activity.RESULT_OK. It is set before loading finishes, so the caller receives it
        // even if the page closes early.
        setResult(-1);
    }

    private void bindViews() {
        // Without a result nothing is bound, and every view field stays null.
        if (scanResult != null) {
            appIcon = (ImageView) findViewById(R.id.iv_left_icon);
            appNameText = (TextView) findViewById(R.id.tv_top);
            sizeText = (TextView) findViewById(R.id.tv_size);
            versionText = (TextView) findViewById(R.id.tv_version);
            riskText = (TextView) findViewById(R.id.tv_below);
            uninstallButton = (Button) findViewById(R.id.details_uninstall);
            detailList = (LinearLayout) findViewById(R.id.ad_analysis_details_list);
            suggestText = (TextView) findViewById(R.id.suggest_content);
            ignoreButton = (Button) findViewById(R.id.details_ignore);
            replaceButton = (Button) findViewById(R.id.details_replace);
            // The ignore button label reflects the current state: it reads cancel-ignore when the
            // result is already ignored.
            ignoreButton.setText(scanResult.isIgnored ? R.string.cancel_ignore : R.string.ignore);
            virusListTitle = (TextView) findViewById(R.id.virus_list_title);
            // The loading dialog is created here but not shown; onDestroy dismisses it only if it
            // is showing.
            loadingDialog = DialogHelper.createLoadingDialog(this, null, getString(R.string.loading), new LoadingCancelListener(this));
            uninstallButton.setOnClickListener(this);
            ignoreButton.setOnClickListener(this);
            replaceButton.setOnClickListener(this);
            contentScroll = (ScrollView) findViewById(R.id.scan_result_details_content_layout);
        }
    }

    /**
     * Requires that bindViews ran with a non-null scanResult, and that detailMap is set unless
     * riskType is 16.
     */
    final void fillDetails() {
        contentScroll.setVisibility(View.VISIBLE);
        PackageInfo packageInfo = AppUtils.getPackageInfo(this, scanResult.appInfo.packageName);
        appNameText.setText(packageInfo.applicationInfo.loadLabel(this.getPackageManager()));
        // File size is read from the APK path on disk; File.length gives 0 for a missing file.
        long fileSize = new File(scanResult.appInfo.filePath).length();
        sizeText.setText(getString(R.string.size) + AppUtils.formatSize(this, fileSize));
        if (TextUtils.isEmpty(scanResult.appInfo.versionName)) {
            versionText.setVisibility(View.GONE);
        } else {
            String versionString = getString(R.string.version);
            // The inner check also treats the literal text null as empty, so the version label is
            // then shown with nothing appended.
            if (TextUtils.isEmpty(scanResult.appInfo.versionName) || scanResult.appInfo.versionName.equals("null")) {
                versionString += "";
            } else {
                versionString += scanResult.appInfo.versionName;
            }
            versionText.setText(versionString);
            versionText.setVisibility(View.VISIBLE);
        }
        // Replace stays hidden for every risk type except 16, which turns it back on below.
        replaceButton.setVisibility(View.GONE);
        Drawable drawable;
        // Risk codes: 2 is low risk with orange text and ignore allowed, and 4 is high risk with
        // ignore allowed. 8 (malware) and 128 (the charge_app label) hide ignore, and 16 (fake
        // banking app) hides ignore and shows replace. Any other value leaves the label,
        // suggestion and button visibility as the layout set them.
        switch (scanResult.riskType) {
            case 2:
                riskText.setText(getResources().getString(R.string.low_risk));
                suggestText.setText(R.string.suggest_lowrisk);
                riskText.setTextColor(Color.parseColor("#ff6009"));
                ignoreButton.setVisibility(View.VISIBLE);
                uninstallButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                riskText.setText(getResources().getString(R.string.high_risk_app));
                suggestText.setText(R.string.suggest_highrisk);
                ignoreButton.setVisibility(View.VISIBLE);
                uninstallButton.setVisibility(View.VISIBLE);
                virusListTitle.setText(R.string.risk_list_title);
                break;
            case 8:
                riskText.setText(getResources().getString(R.string.malware));
                suggestText.setText(R.string.suggest_malware);
                ignoreButton.setVisibility(View.GONE);
                uninstallButton.setVisibility(View.VISIBLE);
                virusListTitle.setText(R.string.virus_list_title);
                break;
            case 128:
                riskText.setText(getResources().getString(R.string.charge_app));
                suggestText.setText(R.string.suggest_malware);
                ignoreButton.setVisibility(View.GONE);
                uninstallButton.setVisibility(View.VISIBLE);
                virusListTitle.setText(R.string.virus_list_title);
                break;
            case 16:
                riskText.setText(getResources().getString(R.string.fake_ebank_detail));
                suggestText.setText(R.string.suggest_replace);
                ignoreButton.setVisibility(View.GONE);
                replaceButton.setVisibility(View.VISIBLE);
                uninstallButton.setVisibility(View.VISIBLE);
                virusListTitle.setText(R.string.risk_list_title);
                break;

        }
        // The icon falls back to the generic file drawable when the package has none.
        drawable = AppUtils.getAppIcon(this, scanResult.appInfo.packageName);
        if (drawable != null) {
            appIcon.setBackgroundDrawable(drawable);
        } else {
            Drawable icon = getResources().getDrawable(R.drawable.ic_file);
            appIcon.setBackgroundDrawable(icon);
        }
        LayoutInflater inflater = getLayoutInflater();
        // Adds one inflated row per map entry, with the key as the name and the value as the
        // description, and hides empty descriptions. For example, a map with two entries adds two
        // rows.
        if (scanResult.riskType != 16) {
            for (Map.Entry entry : (Set<Map.Entry>) detailMap.entrySet()) {
                View detailItemView = inflater.inflate(R.layout.scan_result_detail_item, null);
                TextView detailName = (TextView) detailItemView.findViewById(R.id.scan_result_detail_virus_name);
                TextView detailDes = (TextView) detailItemView.findViewById(R.id.scan_result_detail_virus_des);
                detailName.setText((CharSequence) entry.getKey());
                detailDes.setText((CharSequence) entry.getValue());
                if (TextUtils.isEmpty((CharSequence) entry.getValue())) {
                    detailDes.setVisibility(View.GONE);
                }
                detailList.addView(detailItemView);
            }
        } else {
            // Risk 16 shows a single row whose description uses the text FakeAppResolver returns
            // for fakePackage; if it returns null, the description keeps the layout's default
            // text.
            View detailItemView = inflater.inflate(R.layout.scan_result_detail_item, null);
            TextView detailName = (TextView) detailItemView.findViewById(R.id.scan_result_detail_virus_name);
            TextView detailDes = (TextView) detailItemView.findViewById(R.id.scan_result_detail_virus_des);
            detailName.setText(getResources().getString(R.string.fake_detail_description_title));
            String fakePackageName = scanResult.fakePackage;
            String toBeReplacedApp = FakeAppResolver.getInstance(this).getDescription(fakePackageName);
            if (toBeReplacedApp != null) {
                detailDes.setText(getResources().getString(R.string.fake_detail_description, toBeReplacedApp));
            }
            detailList.addView(detailItemView);
        }
    }

    /**
     * 设置布局和标题栏配置。
     *
     * @param pageConfig 标题栏配置
     */
    @Override
    protected void setupTitle(PageConfig pageConfig) {
        setContentView(R.layout.scan_result_details);
        pageConfig.leftType = 2;
        pageConfig.rightType = 3;
        pageConfig.titleText = getResources().getString(R.string.app_detail);
    }

    /**
     * 获取扫描详情，包括风险类型、包名等
     */
    @Override
    public void onScanComplete() {
        // The target is read from the intent each time the callback fires.
        packageName = getIntent().getStringExtra("package_name");
        int riskType = getIntent().getIntExtra("risk_type", -1);
        // Goes on when no package is given, taking the first result over all types, or when a risk
        // type is given. A package without risk_type finishes the page.
        if (packageName == null || riskType >= 0) {
            ScanManager manager = ScanManager.getInstance(this);
            if (packageName == null) {
                scanResult = manager.findResult(0,
                        ScanManager.ALL_TYPES, true, false, true);
            } else {
                List scanResults = manager.findResults(packageName,
                        new Integer[]{riskType}, false, false, true);
                // Takes the first match. When nothing matches, a scanResult kept from an earlier
                // callback is reused; otherwise the page closes.
                if (scanResults.size() > 0) {
                    scanResult = (ScanResult) scanResults.get(0);
                } else if (scanResult == null) {
                    finish();
                    return;
                }
            }
            this.initAndLoad();
        } else {
            finish();
        }
    }

    /**
     * 返回扫描页面
     */
    @Override
    public void onBackAnimated() {
        // Reopens ScanActivity with Back_From_Detail set, before the base back handling runs.
        startActivity(new Intent(ScanResultDetailActivity.this, ScanActivity.class)
                .putExtra("Back_From_Detail", true));
        overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
        super.onBackAnimated();
    }

    /**
     * 处理卸载、忽略和替换程序按钮
     *
     * @param view 按下的view
     */
    @Override
    public void onClick(View view) {
        // Base click handling runs first for every click.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.details_uninstall:
                if (scanResult != null) {
                    // An ignored, installed app has ignoreRecorded cleared before uninstall is
                    // requested. The page finishes even when there is no result.
                    if (scanResult.appInfo.isIgnored && scanResult.appInfo.isInstalled) {
                        scanResult.appInfo.ignoreRecorded = false;
                    }
                    scanResult.uninstall(this);
                }
                finish();
                overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                break;

            case R.id.details_ignore:
                if (scanResult != null) {
                    if (!scanResult.isIgnored) {
                        AppSettings appSettings = new AppSettings(this);
                        // If the ignore setting is already confirmed, ignore applies at once and
                        // break leaves the switch. Otherwise a dialog shows, and its
                        // IgnoreDialogListener receives the same settings object.
                        if (appSettings.isIgnoreConfirmed()) {
                            finishWithResult(true);
                            break;
                        }
                        String title = getString(R.string.ignore_dialog_title);
                        String message = getString(R.string.ignore_dialog_description);
                        String ok = getString(R.string.scan_dialog_ok);
                        DialogHelper.createDialog(
                                this,
                                title,
                                message,
                                ok,
                                new IgnoreDialogListener(this, appSettings))
                                .setCancelable(true);

                    } else {
                        // An already ignored result is toggled back without the dialog.
                        finishWithResult(false);
                    }
                }
                break;

            case R.id.details_replace:
                if (scanResult != null) {
                    scanResult.replace(this);
                }
                finish();
                overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only registration happens here; views and data are set up when onScanComplete is called.
        ScanManager.getInstance(this).registerCallback(this);
    }

    /**
     * 关闭加载对话框
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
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
                // Back is consumed here and finishes directly, without the ScanActivity relaunch
                // that onBackAnimated performs.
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
}
