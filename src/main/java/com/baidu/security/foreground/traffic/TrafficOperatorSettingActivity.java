/*
 * Lets the user pick a province, an operator and a plan type, then saves the choice, passes it to
 * a monthly plan screen, or starts a bill check, depending on the intent extras. The three choices
 * live in static fields of TrafficDialogs. Each row opens a list dialog, and that dialog's dismiss
 * listener reads the fields back into the row text, re-checks the confirm button and marks the
 * traffic and operator settings as changed in AppPreferences. onCreate reads the mode extras and
 * may replace the operator with the one implied by the SIM before wiring rows and buttons.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.billguard.billadjust.BillAdjustState;
import com.baidu.security.billguard.billadjust.BillAdjustTask;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;
import com.baidu.security.common.ListChoiceDialog;
import com.baidu.security.helper.BillAdjustLauncher;
import com.baidu.security.prefs.AppPreferences;

public class TrafficOperatorSettingActivity extends TitleBaseActivity {
    private AppPreferences prefs;
    private RelativeLayout provinceLayout;
    private RelativeLayout operatorLayout;
    private RelativeLayout typeLayout;
    private TextView provinceText;
    private TextView operatorText;
    private TextView typeText;
    private TextView typeTitle;
    private TextView headText;
    /**
     * The three adjust types are compared against the "adjust_type" extra; a missing extra reads
     * as 0, so it falls into defaultAdjustType.
     */
    private final int defaultAdjustType = 0;
    private final int billAdjustType = 1;
    private final int trafficAdjustType = 2;
    private Button confirmButton;

    private Button cancelButton;
    private long traffic;
    private String billingDay;
    private BillAdjustTask billAdjustTask;

    private boolean adjustStarted = false;
    /**
     * When true, confirm starts a bill check whatever adjustType holds, because its branch is
     * tested first.
     */
    private boolean checkNow = false;

    private Context activityContext;
    private int adjustType;

    @Override
    protected void setupTitleConfig(TitleBaseActivity.TitleConfig arg0) {
        // The layout is set in this callback, so the findViewById calls in onCreate only find
        // views if this has already run.
        setContentView(R.layout.traffic_operator_setting);
        arg0.layoutType = 2;
        arg0.title = getString(R.string.traffic_operator_setting_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityContext = this;

        prefs = new AppPreferences(activityContext);

        provinceLayout = (RelativeLayout) findViewById(R.id.privince_layout);
        operatorLayout = (RelativeLayout) findViewById(R.id.operator_layout);
        typeLayout = (RelativeLayout) findViewById(R.id.type_layout);
        provinceText = (TextView) findViewById(R.id.traffic_privince_textview);
        operatorText = (TextView) findViewById(R.id.traffic_operator_textview);
        typeText = (TextView) findViewById(R.id.traffic_type_textview);
        typeTitle = (TextView) findViewById(R.id.traffic_type_title);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        headText = (TextView) findViewById(R.id.head_text);
        // loadOperatorFromSim below compares against whatever TrafficDialogs.operatorIndex holds
        // after this call.
        TrafficDialogs.loadSelection(this);

        loadOperatorFromSim();

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to -1 when the caller gave no "traffic" extra.
            traffic = intent.getLongExtra("traffic", -1);
            billingDay = intent.getStringExtra("billingDay");
            adjustType = intent.getIntExtra("adjust_type", 0);
            checkNow = intent.getBooleanExtra("check_now", false);

            if (adjustType == defaultAdjustType || trafficAdjustType == adjustType) {
                headText.setText(R.string.traffic_operator_setting_headtext);
            } else {
                headText.setText(R.string.bill_operator_setting_headtext);
            }
        }

        // Label choice: adjust_type 1 with check_now true shows the adjust-now text, types 1 and 2
        // otherwise show the confirm text, and type 0 shows the next-step text because it leads on
        // to the plan screen.
        if (billAdjustType == adjustType) {
            if (checkNow) {
                confirmButton.setText(getText(R.string.traffic_adjust_now));
            } else {
                confirmButton.setText(getText(R.string.traffic_setting_confirm));
            }
        }else if(trafficAdjustType == adjustType){
            confirmButton.setText(getText(R.string.traffic_setting_confirm));
        } else {
            confirmButton.setText(getText(R.string.traffic_dialog_next));
        }

        setupTitleBar();
        setupListeners();
        updateConfirmButton();

    }

    private void setupTitleBar() {
        setupRightButtons();
        updateTabs();
        shareToWeibo();
    }

    private void setupRightButtons() {
        provinceText.setText(TrafficDialogs.provinceName);

        provinceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                provinceLayout.setClickable(false); // 避免在弹出对话框的过程中再次单击
                ListChoiceDialog s = TrafficDialogs.createProvinceDialog(TrafficOperatorSettingActivity.this);
                s.setDismissOnChoice(true);
                s.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        // 恢复单击可用状态
                        provinceLayout.setClickable(true);
                        // Both preference flags are set on every dismissal, whatever was picked.
                        provinceText.setText(TrafficDialogs.provinceName);
                        updateConfirmButton();
                        prefs.setTrafficSettingChanged(true);
                        prefs.setOperatorSettingChanged(true);
                    }
                });
            }
        });
    }

    private void updateTabs() {

        operatorText.setText(TrafficDialogs.operatorName);

        operatorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 避免在弹出对话框的过程中再次单击
                TrafficOperatorSettingActivity.this.operatorLayout.setClickable(false);
                ListChoiceDialog s = TrafficDialogs.createOperatorDialog(TrafficOperatorSettingActivity.this);
                s.setDismissOnChoice(true);
                s.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        // 恢复单击可用状态
                        TrafficOperatorSettingActivity.this.operatorLayout.setClickable(true);
                        operatorText.setText(TrafficDialogs.operatorName);
                        // The operator decides whether the type row is usable, so the type row is
                        // rebuilt here to enable or disable it for the new operator index.
                        shareToWeibo();
                        updateConfirmButton();
                        prefs.setTrafficSettingChanged(true);
                        prefs.setOperatorSettingChanged(true);
                    }
                });
            }
        });
    }

    private void shareToWeibo() {
        View.OnClickListener choiceClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 避免在弹出对话框的过程中再次单击
                typeLayout.setClickable(false);

                ListChoiceDialog dialog = TrafficDialogs.createTypeDialog(TrafficOperatorSettingActivity.this);
                if (dialog != null) {
                    dialog.setDismissOnChoice(true);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // 恢复单击可用状态
                            typeLayout.setClickable(true);
                            typeText.setText(TrafficDialogs.typeName);
                            updateConfirmButton();
                            prefs.setTrafficSettingChanged(true);
                            prefs.setOperatorSettingChanged(true);
                        }
                    });
                }
            }
        };

        // With no operator, the type row is greyed out: no listener, disabled, and background
        // alpha 102 of 255 (40%), with translucent text colours.
        if (TrafficDialogs.operatorIndex == -1) {
            typeText.setText(R.string.traffic_setting_nothing);
            typeLayout.setOnClickListener(null);
            typeLayout.setEnabled(false);
            typeLayout.getBackground().setAlpha(102);
            typeText.setTextColor(Color.parseColor("#44929ca3"));
            typeTitle.setTextColor(Color.parseColor("#444d5358"));
        } else {
            // Reassigns the listener on each call, so repeated calls after operator changes do not
            // stack listeners.
            typeText.setText(TrafficDialogs.typeName);

            typeLayout.setOnClickListener(choiceClickListener);
            typeLayout.setEnabled(true);
            typeLayout.getBackground().setAlpha(255);
            typeText.setTextColor(Color.parseColor("#929ca3"));
            typeTitle.setTextColor(Color.parseColor("#4d5358"));
        }
    }

    private void setupListeners() {
        setupConfirmListener();
        setupCancelListener();
    }

    private void setupConfirmListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves first, so a bill check started below sees the new selection in the
                // preferences.
                if (checkNow) {
                    saveSelectionToPrefs();
                    // If a bill check is already marked as running, nothing new starts, but the
                    // activity still finishes.
                    if (!BillAdjustState.adjusting) {
                        // While a traffic check runs, the bill check is queued instead: the
                        // pending flags are set, adjusting is marked true and the start broadcast
                        // is sent, without calling startBillAdjust.
                        if (TrafficControlActivity.adjustInProgress) {
                            DebugLog.debug("traffic is adjusting , wait");
                            prefs.setBillPending(true);
                            prefs.setBillPendingPeriod(false);
                            BillAdjustState.stopFlag = false;
                            BillAdjustState.adjusting = true;
                            Intent intent = new Intent("com.baidu.app.adjust.start.bill");
                            activityContext.sendBroadcast(intent);
                        } else {
                            startBillAdjust(activityContext);
                        }
                    }
                } else if (adjustType == defaultAdjustType) {
                    // The default mode hands the selection to the plan screen as extras and does
                    // not write it to the preferences here.
                    Intent intent = new Intent(activityContext, TrafficMonthPlanSetActivity.class);
                    intent.putExtra("operatorId", TrafficDialogs.operatorIndex);
                    intent.putExtra("operatorString", TrafficDialogs.operatorName);
                    intent.putExtra("privinceId", TrafficDialogs.provinceIndex);
                    intent.putExtra("privinceString", TrafficDialogs.provinceName);
                    intent.putExtra("typeId", TrafficDialogs.typeIndex);
                    intent.putExtra("typeString", TrafficDialogs.typeName);
                    activityContext.startActivity(intent);
                } else if (billAdjustType == adjustType) {
                    saveSelectionToPrefs();
                }else if(trafficAdjustType == adjustType){
                    saveSelectionToPrefs();
                }
                // Every branch ends the screen, including the case where a bill check was already
                // running.
                finish();
            }
        });
    }

    private void setupCancelListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void updateConfirmButton() {
        // Any unset choice disables confirm; for example, operator 1 and province 5 with type -1
        // leaves it disabled until a type is picked.
        if (TrafficDialogs.operatorIndex == -1 || TrafficDialogs.provinceIndex == -1
                || TrafficDialogs.typeIndex == -1) {
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(Color.parseColor("#444d5358"));
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(Color.parseColor("#4d5358"));
        }
    }

    private void saveSelectionToPrefs() {
        // Both the index and its display string are stored for each of the three choices.
        prefs.setTrafficOperator(TrafficDialogs.operatorIndex);
        prefs.setTrafficOperatorString(TrafficDialogs.operatorName);
        prefs.setTrafficPrivince(TrafficDialogs.provinceIndex);
        prefs.setTrafficPrivinceString(TrafficDialogs.provinceName);
        prefs.setTrafficType(TrafficDialogs.typeIndex);
        prefs.setTrafficTypeString(TrafficDialogs.typeName);
    }

    /**
     * 启动话费校正：根据网络状态和是否需要更新短信信息选择校正方式，并广播校正开始或结束
     */
    public void startBillAdjust(Context context) {
        DebugLog.debug("startBillAdjust getIsNeedUpdateSmsInfo = " + prefs.isBillNeedUpdateSmsInfo());
        // stopFlag is cleared before any branch, so a stop request from an earlier run does not
        // cancel this one.
        BillAdjustState.stopFlag = false;

        // 没有网络连接
        if (!CommonMethods.isNetworkConnected(context)) {
            // Without a network, a check that needs fresh SMS info cannot run; it shows a toast
            // and sends the finish broadcast, and adjusting stays unchanged.
            if (prefs.isBillNeedUpdateSmsInfo()) {
                CommonMethods.showToast(context,
                        context.getString(R.string.bill_toast_no_network));
                Intent intent = new Intent("com.baidu.app.adjust.finish.bill");
                context.sendBroadcast(intent);
            } else {
                // When no SMS info update is needed, the service is started whether or not there
                // is a network.
                BillAdjustLauncher.startBillAdjustService(context);
                BillAdjustState.adjusting = true;
                // 调整流量开始给界面发送广播
                Intent intent = new Intent("com.baidu.app.adjust.start.bill");
                context.sendBroadcast(intent);
            }
        } else {// 网络连接正常
            if (prefs.isBillNeedUpdateSmsInfo()) {
                // A new BillAdjustTask is created on each call and executed with a single empty
                // string argument.
                billAdjustTask = new BillAdjustTask(context);
                billAdjustTask.execute("");
                BillAdjustState.adjusting = true;
                // 调整流量开始给界面发送广播
                Intent intent = new Intent("com.baidu.app.adjust.start.bill");
                context.sendBroadcast(intent);
            } else {
                BillAdjustLauncher.startBillAdjustService(context);
                BillAdjustState.adjusting = true;
                // 调整流量开始给界面发送广播
                Intent intent = new Intent("com.baidu.app.adjust.start.bill");
                context.sendBroadcast(intent);
            }
        }
    }

    private int getOperatorFromSim(Context context) {
        // getSimOperator returns the SIM's MCC+MNC code, despite the variable name.
        String imsi = ((TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE))
                .getSimOperator();
        if (!TextUtils.isEmpty(imsi)) {
            // Maps known codes to operator indices 0, 1 and 2; for example "46002" gives 0, and an
            // empty or unlisted code gives -1.
            if (imsi.equals("46000") || imsi.equals("46002")) {
                // 中国移动
                return 0;
            } else if (imsi.equals("46001")) {
                // 中国联通
                return 1;
            } else if (imsi.equals("46003")) {
                // 中国电信
                return 2;
            }
        }

        return -1;
    }

    private void loadOperatorFromSim() {
        int index = getOperatorFromSim(activityContext);
        // When the SIM is unrecognised, the TrafficDialogs state is left as it was.
        if (index != -1) {
            String[] items = activityContext.getResources().getStringArray(R.array.traffic_operator_entries);
            // The operator is overwritten only when it differs from the SIM's, and then the type
            // is reset to -1 so a type picked under the previous operator is not kept;
            // items[index] needs the operator array to have an entry at that index.
            if (TrafficDialogs.operatorIndex != index) {
                TrafficDialogs.operatorIndex = index;
                TrafficDialogs.operatorName = items[index];
                TrafficDialogs.typeIndex = -1;
                TrafficDialogs.typeName = activityContext.getResources().getString(R.string.traffic_setting_nothing);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and finishes the screen with a slide animation; all other keys
        // go to the superclass.
        boolean ret = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            finish();
            overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
            break;
        }
        default: {
            ret = super.onKeyDown(keyCode, event);
        }
        }
        return ret;
    }

}
