/*
 * Traffic settings screen that mirrors AppPrefs into a column of rows. The rows cover the package
 * total, daily suggestion, auto disconnect, operator, auto adjust, adjust alarm, manual adjust,
 * abnormal spending warning and trusted apps. Each refresh method reads the stored month limit and
 * operator setup. It then either enables a row (full opacity, dark text, listener attached) or
 * greys it out, so a month limit of zero disables most rows. A preferences listener is registered
 * in onCreate and removed in onDestroy. onActivityResult refreshes the operator-dependent rows for
 * request code 0.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.foreground.harassintercept.SlipButton;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.TrafficService;
import com.baidu.security.appscan.TrafficDetector;

import java.util.Calendar;

public class TrafficSettingActivity extends TitleBaseActivity implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * Set to this in onCreate and passed to BehaviorDatabase by onCheckedChanged, so it is null
     * until onCreate runs.
     */
    Context context;
    private TextView packagesStatus;// 套餐流量状态
    private TextView dayNotifyLimit;// 每天使用额
    LinearLayout packagesLayout;// 流量套餐布局
    private SlipButton gprsCheckBox;// 流量用完时自动断开checkbox
    private SlipButton dayMoreCheckBox;//启用每日流量建议
    private RelativeLayout dayMoreLayout;//启用每日流量建议布局
    private RelativeLayout checkGprsLayout;//流量用完时自动断开布局
    private TextView autoCloseGprsTitle;//自动关闭GPRS标题
    private TextView autoCloseGprsContent;//自动关闭GPRS文本
    private TextView dayMoreTitle;//启用每日流量建议标题
    private TextView dayMoreText;//启用每日流量建议文本
    private TextView dayNotifyLimitTitle;
    LinearLayout dayNotifyLayout;// 每天使用额布局
    LinearLayout operatorLayout;// 运营商设置布局
    private TextView operatorSubTitle;// 运营商副标题
    private RelativeLayout autoAdjustLayout;// 自动校准区域
    private TextView autoAdjustTitle;// 自动校准标题
    private TextView autoAdjustSubTitle;// 自动校准副标题
    private SlipButton autoAdjustCheckBox;// 自动校准checkbox
    LinearLayout adjustAlarmLayout;// 校准通知布局
    private TextView adjustAlarmTitle;// 校准通知标题
    private TextView adjustAlarmSubTitle;// 校准通知副标题
    LinearLayout adjustHandLayout;
    /**
     * Row whose click flips abnormityWarnCheckBox and saves the new state directly.
     */
    private RelativeLayout abnormityWarnLayout;
    private SlipButton abnormityWarnCheckBox;
    /**
     * Row that opens TrafficExceptionTrustActivity.
     */
    private LinearLayout trustNameLayout;

    /**
     * Created in onCreate. Every refresh method reads it, so none of them may run earlier.
     */
    AppPrefs settings;
    private LayoutInflater layoutInflater;
    /**
     * Kept so that onDestroy can unregister the same instance that onCreate registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    /**
     * Shows the daily amount. With no month limit it shows the not-set text. Otherwise, a stored
     * day limit of -1 falls back to the automatic daily budget. The row is usable only when a
     * month limit exists and daily notify is on.
     */
    final void refreshTitleViews() {
        long trafficDayLimit = settings.getDayLimitTraffic();
        long autoDayLimitTraffic = settings.getAutoDayLimitTraffic();
        long trafficMonthLimit = settings.getMonthTrafficLimit();

        if (trafficMonthLimit != 0) {
            if (trafficDayLimit != -1) {
                dayNotifyLimit.setText(CommonUtils.formatTrafficShort(this,
                        trafficDayLimit));
            } else {
                dayNotifyLimit.setText(CommonUtils.formatTrafficShort(this,
                        autoDayLimitTraffic));
            }
        } else {
            dayNotifyLimit.setText(R.string.traffic_day_limit_not_setted);
        }

        // The disabled branch overwrites the text chosen above. Turning daily notify off therefore
        // shows the not-set text even when a month limit exists.
        if (trafficMonthLimit != 0 && settings.isTrafficDayNotify()) {
            dayNotifyLayout.setOnClickListener(new DayLimitClickListener(this));
            // Alpha 255 is fully opaque. 102 of 255 is 40%, the dimmed look used for every
            // disabled row here.
            dayNotifyLayout.getBackground().setAlpha(255);
            dayNotifyLayout.setEnabled(true);
            dayNotifyLimitTitle.setTextColor(Color.parseColor("#4d5358"));
            dayNotifyLimit.setTextColor(Color.parseColor("#929ca3"));
        } else {
            dayNotifyLayout.getBackground().setAlpha(102);
            dayNotifyLayout.setEnabled(false);
            // Colours with the 44 prefix reuse the enabled RGB with ARGB alpha 0x44, about 27%
            // opacity.
            dayNotifyLimitTitle.setTextColor(Color.parseColor("#444d5358"));
            dayNotifyLimit.setTextColor(Color.parseColor("#44929ca3"));
            dayNotifyLayout.setClickable(false);
            dayNotifyLimit.setText(R.string.traffic_day_limit_not_setted);
        }
    }

    // 请求服务立即检查流量限额
    static void startCheckLimitService(TrafficSettingActivity activity) {
        // The explicit component Intent means only TrafficService receives this action. Calling
        // startService on a running service delivers another start command rather than creating a
        // second instance.
        activity.startService(new Intent(activity, TrafficService.class).setAction("traffic_action_check_limit_now"));
    }

    // 初始化运营商信息
    private void refreshOperator() {
        // Once all three parts are configured, the subtitle joins province, operator and type with
        // commas. Otherwise it shows the "nothing" text. The click listener is re-attached on each
        // call.
        String subTitle;
        if (isConfigured()) {
            subTitle = settings.getTrafficPrinceString() + "," + settings.getTrafficOperatorString() + ","
                    + settings.getTrafficTypeString();
        } else {
            subTitle = getResources().getString(R.string.traffic_setting_nothing);
        }
        operatorSubTitle.setText(subTitle);
        operatorLayout.setOnClickListener(new OperatorSettingClickListener(
                this));
    }

    /**
     * The switch always shows isAbleAdjustPeriod. It is usable only when a month limit exists and
     * the operator is configured, and the disabled branch attaches no new listener.
     */
    final void refreshAutoAdjust() {
        autoAdjustCheckBox.setChecked(settings.isAbleAdjustPeriod());
        if (settings.getMonthTrafficLimit() != 0 && isConfigured()) {
            autoAdjustCheckBox.setEnabled(true);
            autoAdjustCheckBox.setClickable(true);
            autoAdjustCheckBox
                    .setOnCheckedChangeListener(new AdjustPeriodSwitchListener(
                            this));
            autoAdjustLayout.getBackground().setAlpha(255);
            autoAdjustLayout.setEnabled(true);
            autoAdjustTitle.setTextColor(Color.parseColor("#4d5358"));
            autoAdjustSubTitle.setTextColor(Color.parseColor("#929ca3"));
            autoAdjustSubTitle
                    .setText(R.string.traffic_setting_auto_adjust_sub_title_open);
        } else {
            autoAdjustCheckBox.setEnabled(false);
            autoAdjustCheckBox.setClickable(false);
            autoAdjustLayout.getBackground().setAlpha(102);
            autoAdjustLayout.setEnabled(false);
            autoAdjustTitle.setTextColor(Color.parseColor("#444d5358"));
            autoAdjustSubTitle.setTextColor(Color.parseColor("#44929ca3"));
            autoAdjustSubTitle
                    .setText(R.string.traffic_setting_auto_adjust_sub_title);
        }
    }

    final void refreshAdjustAlarm() {
        // The subtitle text updates in every state; only the enabling depends on the conditions
        // below.
        adjustAlarmSubTitle.setText(settings.getTrafficAutoAdjustTitle());
        // Requires a month limit, a configured operator and auto adjust turned on. Losing any one
        // of them greys the row.
        if (settings.getMonthTrafficLimit() != 0 && isConfigured() && settings.isAbleAdjustPeriod()) {
            adjustAlarmLayout.getBackground().setAlpha(255);
            adjustAlarmLayout.setEnabled(true);
            adjustAlarmLayout
                    .setOnClickListener(new AdjustDialogClickListener(this));
            adjustAlarmTitle.setTextColor(Color.parseColor("#4d5358"));
            adjustAlarmSubTitle.setTextColor(Color.parseColor("#929ca3"));
        } else {
            adjustAlarmLayout.getBackground().setAlpha(102);
            adjustAlarmLayout.setEnabled(false);
            adjustAlarmTitle.setTextColor(Color.parseColor("#444d5358"));
            adjustAlarmSubTitle.setTextColor(Color.parseColor("#44929ca3"));
        }
    }

    //设置套餐总流量状态
    final void refreshPackageSettings() {
        // The status text replaces the literal %1$s and %2$s markers in the resource string with
        // the formatted limit and the billing date, instead of calling String.format.
        long autoMonthLimit = settings.getMonthTrafficLimit();
        if (autoMonthLimit != 0) {
            String monthLimit = getResources().getString(
                    R.string.traffic_packages_status);
            Calendar c = Calendar.getInstance();
            monthLimit = monthLimit.replace("%1$s",
                    CommonUtils.formatTrafficShort(this, autoMonthLimit))
                    .replace("%2$s", String.valueOf(settings.getMonthBillingDate()));
            packagesStatus.setText(monthLimit);
        } else {
            packagesStatus.setText(R.string.traffic_packages_unset);
        }

        // The package row gets its listener in every state, unlike the two switches below.
        packagesLayout.setOnClickListener(new TrafficLimitClickListener(this));

        //设置自动断网
        gprsCheckBox.setChecked(settings.isTrafficAutoCloseGprs());
        // Only clickability is set here. The enabled state and colours of the same switches come
        // from refreshGprsSection.
        if (settings.getMonthTrafficLimit() != 0) {
            gprsCheckBox.setClickable(true);
            gprsCheckBox
                    .setOnCheckedChangeListener(new AutoAdjustSwitchListener(this));
        } else {
            gprsCheckBox.setClickable(false);
        }

        //设置启用每日流量建议
        dayMoreCheckBox.setChecked(settings.isTrafficDayNotify());
        if (settings.getMonthTrafficLimit() != 0) {
            dayMoreCheckBox.setClickable(true);
            dayMoreCheckBox
                    .setOnCheckedChangeListener(new DailyLimitSwitchListener(this));
        } else {
            dayMoreCheckBox.setClickable(false);
        }

        // refreshTitleViews reads the same month limit, which keeps the daily row in step with the
        // package row.
        refreshTitleViews();
    }

    //自动断网和启用每日流量建议栏是否可用
    final void refreshGprsSection() {
        // Enables the auto-disconnect and daily suggestion rows together, testing whether the
        // formatted limit text is non-empty. A zero month limit leaves the string empty and greys
        // both rows.
        long autoMonthLimit = settings.getMonthTrafficLimit();
        String monthLimit = "";
        if (autoMonthLimit != 0) {
            monthLimit = CommonUtils.formatTrafficShort(this, autoMonthLimit);
        }
        if (!TextUtils.isEmpty(monthLimit)) {
            checkGprsLayout.getBackground().setAlpha(255);
            dayMoreLayout.getBackground().setAlpha(255);
            checkGprsLayout.setEnabled(true);
            dayMoreLayout.setEnabled(true);
            gprsCheckBox.setEnabled(true);
            dayMoreCheckBox.setEnabled(true);
            autoCloseGprsTitle.setTextColor(Color.parseColor("#4d5358"));
            autoCloseGprsContent.setTextColor(Color.parseColor("#929ca3"));
            dayMoreTitle.setTextColor(Color.parseColor("#4d5358"));
            dayMoreText.setTextColor(Color.parseColor("#929ca3"));
        } else {
            checkGprsLayout.getBackground().setAlpha(102);
            dayMoreLayout.getBackground().setAlpha(102);
            checkGprsLayout.setEnabled(false);
            dayMoreLayout.setEnabled(false);
            gprsCheckBox.setEnabled(false);
            dayMoreCheckBox.setEnabled(false);
            autoCloseGprsTitle.setTextColor(Color.parseColor("#444d5358"));
            autoCloseGprsContent.setTextColor(Color.parseColor("#44929ca3"));
            dayMoreTitle.setTextColor(Color.parseColor("#444d5358"));
            dayMoreText.setTextColor(Color.parseColor("#44929ca3"));
        }
    }

    // 判断是否完成配置
    private boolean isConfigured() {
        // A value of -1 in any of province, operator or type counts as unconfigured.
        return !(settings.getTrafficPrivince() == -1 || settings.getTrafficOperator() == -1 || settings.getTrafficType() == -1);
    }

    @Override
    protected final void configureTitle(TitleConfig titleConfig) {
        // The layout is set here, so this must run before the findViewById calls in onCreate,
        // which would otherwise return null.
        setContentView(R.layout.traffic_setting);
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        titleConfig.titleMode = 2;
        titleConfig.title = getString(R.string.traffic_setting_title);

    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        // Request code 0 refreshes the operator row first, then the auto adjust and alarm rows
        // that test isConfigured. The result code is not checked, so a cancelled result also
        // refreshes.
        switch (requestcode) {
            case 0:
                operatorLayout.setClickable(true);
                refreshOperator();
                refreshAutoAdjust();
                refreshAdjustAlarm();
                break;
        }
        super.onActivityResult(requestcode, resultcode, data);
    }

    //"异常消费提醒"开关
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the abnormity switch is handled. Turning it on also calls resetAndSync, which
        // onCreate does not do. The state is reported as 1 or 0 and then saved to prefs.
        switch (buttonView.getId()) {
            case R.id.traffic_abnormity_warn_check_box:
                TrafficDetector td = TrafficDetector.getInstance(this);
                if (isChecked) {
                    td.enableDetection();
                    td.resetAndSync(this);
                } else {
                    td.disableDetection();
                }

                BehaviorDatabase.getInstance(context).sendState("1006006", isChecked ? 1 : 0);
                settings.setTrafficExceptionSwitch(isChecked);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each row click toggles its own switch. Rows that a refresh method disabled with
        // setEnabled(false) do not deliver clicks here.
        switch (v.getId()) {
            // 点击自动断网布局
            case R.id.traffic_setting_check_gprs_layout:
                gprsCheckBox.setChecked(gprsCheckBox.isChecked() ? false : true);
                break;
            // 点击每日流量建议布局
            case R.id.traffic_day_more_layout:
                dayMoreCheckBox.setChecked(dayMoreCheckBox.isChecked() ? false : true);
                break;
            case R.id.traffic_auto_adjust:
                // 点击自动校准
                autoAdjustCheckBox.setChecked(autoAdjustCheckBox.isChecked() ? false
                        : true);
                break;
            case R.id.traffic_abnormity_warn:
                // 点击异常消费提醒
                final boolean abnormityIsChecked = abnormityWarnCheckBox.isChecked();
                abnormityWarnCheckBox.setChecked(!abnormityIsChecked);
                // Saves the negation of the value read before the toggle, which is the new state
                // of the switch.
                settings.setTrafficExceptionSwitch(!abnormityIsChecked);
                break;
            case R.id.traffic_trust_name:
                //点击信任应用的名单
                final Intent i = new Intent(this, TrafficExceptionTrustActivity.class);
                startActivity(i);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Must exist before any refresh method below and before the abnormity switch reads
        // isTrafficExceptionSwitch.
        settings = new AppPrefs(this);
        //套餐流量布局
        packagesStatus = (TextView) findViewById(R.id.traffic_packages_status);
        dayNotifyLimit = (TextView) findViewById(R.id.traffic_day_notify_limit);
        packagesLayout = (LinearLayout) findViewById(R.id.traffic_setting_packages_layout);

        //流量用完时自动断网布局
        gprsCheckBox = (SlipButton) findViewById(R.id.traffic_setting_check_gprs_check_box);

        //启用每日流量建议布局
        dayMoreCheckBox = (SlipButton) findViewById(R.id.traffic_day_more_check_box);
        dayMoreLayout = (RelativeLayout) findViewById(R.id.traffic_day_more_layout);
        dayMoreLayout.setOnClickListener(this);

        //流量用完时自动断网布局
        checkGprsLayout = (RelativeLayout) findViewById(R.id.traffic_setting_check_gprs_layout);
        checkGprsLayout.setOnClickListener(this);

        //自动断网和启用每日流量建议布局
        autoCloseGprsTitle = (TextView) findViewById(R.id.traffic_setting_auto_close_gprs_title);
        autoCloseGprsContent = (TextView) findViewById(R.id.traffic_setting_auto_close_gprs_content);
        dayMoreTitle = (TextView) findViewById(R.id.traffic_setting_day_more_title);
        dayMoreText = (TextView) findViewById(R.id.traffic_setting_day_more_text);
        dayNotifyLimitTitle = (TextView) findViewById(R.id.traffic_day_notify_limit_title);

        //每日流量额布局
        dayNotifyLayout = (LinearLayout) findViewById(R.id.traffic_day_notify_layout);
        operatorLayout = (LinearLayout) findViewById(R.id.traffic_operator);//运营商布局
        operatorSubTitle = (TextView) findViewById(R.id.traffic_operator_sub_title);//运营商副标题
        autoAdjustLayout = (RelativeLayout) findViewById(R.id.traffic_auto_adjust);//自动校准布局
        autoAdjustLayout.setOnClickListener(this);
        autoAdjustTitle = (TextView) findViewById(R.id.traffic_auto_adjust_title);//自动校准标题
        autoAdjustSubTitle = (TextView) findViewById(R.id.traffic_auto_adjust_sub_title);//自动校准副标题
        autoAdjustCheckBox = (SlipButton) findViewById(R.id.traffic_auto_adjust_check_box);//自动校准checkbox
        adjustAlarmLayout = (LinearLayout) findViewById(R.id.traffic_adjust_alarm);//校准通知布局
        adjustAlarmTitle = (TextView) findViewById(R.id.traffic_adjust_alarm_title);//校准通知标题
        adjustAlarmSubTitle = (TextView) findViewById(R.id.traffic_adjust_alarm_sub_title);//校准通知副标题
        adjustHandLayout = (LinearLayout) findViewById(R.id.traffic_adjust_hand);//手动校准布局
        abnormityWarnLayout = (RelativeLayout) findViewById(R.id.traffic_abnormity_warn);
        abnormityWarnLayout.setOnClickListener(this);
        abnormityWarnCheckBox = (SlipButton) findViewById(R.id.traffic_abnormity_warn_check_box);
        final boolean isOn = settings.isTrafficExceptionSwitch();
        // Set before the listener is attached, so this initial value is never passed to
        // onCheckedChanged.
        abnormityWarnCheckBox.setChecked(isOn);
        abnormityWarnCheckBox.setOnCheckedChangeListener(this);

        final TrafficDetector td = TrafficDetector.getInstance(this);
        // Brings the detector in line with the saved switch, without the resetAndSync that turning
        // the switch on performs.
        if (isOn) {
            td.enableDetection();

        } else {
            td.disableDetection();
        }

        trustNameLayout = (LinearLayout) findViewById(R.id.traffic_trust_name);
        trustNameLayout.setOnClickListener(this);

        preferenceListener = new TrafficSettingPrefsListener(this);
        // Registered before the refresh calls and removed again in onDestroy.
        settings.registerListener(preferenceListener);

        // 设置套餐
        refreshPackageSettings();
        // 设置运营商
        refreshOperator();
        // 设置自动校准
        refreshAutoAdjust();
        // 设置校准提醒
        refreshAdjustAlarm();
        // 设置手动校准
        adjustHandLayout.setOnClickListener(new BaseSettingClickListener(this));
        // Runs last, after refreshPackageSettings has set clickability on the same two switches.
        refreshGprsSection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the instance from onCreate so the prefs store stops calling into a destroyed
        // activity.
        settings.unregisterListener(preferenceListener);
    }
}
