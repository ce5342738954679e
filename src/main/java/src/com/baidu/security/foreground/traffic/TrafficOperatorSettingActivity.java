/*
 * Runs the screen where the user picks a province, an operator and a package type for traffic or
 * bill tracking. The chosen values live in static fields of TrafficDialogs. onCreate loads them
 * from AppPrefs, replaces the operator when the SIM reports a different one, and attaches click
 * listeners. refreshTitleViews and refreshConfirmButton derive the enabled state of the type row
 * and the confirm button from those fields. saveOperatorSettings writes the fields back to
 * AppPrefs. startBillAdjust chooses between a BillAdjustTask and the bill adjust service, based on
 * connectivity and on whether SMS info needs updating.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.billguard.billadjust.BillAdjustFlags;
import com.baidu.security.billguard.billadjust.BillAdjustTask;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.traffic.TrafficUtils;

public class TrafficOperatorSettingActivity extends TitleBaseActivity {

    private TextView headText;
    private TextView typeTitleText;
    RelativeLayout provinceLayout;
    RelativeLayout operatorLayout;
    RelativeLayout typeLayout;
    TextView provinceText;
    TextView operatorText;
    TextView typeText;
    private Button confirmButton;
    private Button cancelButton;
    private long trafficValue;
    private String billingDay;
    private BillAdjustTask adjustTask;
    AppPrefs settings;

    int adjustType;
    /**
     * Index values for the operator selection, also used as positions in
     * R.array.traffic_operator_entries.
     */
    private final int chinaMobileType = 0;
    private final int chinaUnicomType = 1;
    private final int chinaTelecomType = 2;

    private boolean adjustPending = false;

    Context context;

    /**是否立即监测流量*/
    boolean checkNow = false;

    /**
     * The type row is usable only after an operator is chosen. When billSelection is -1 the row
     * loses its click listener, is disabled, gets background alpha 102 of 255 and uses the same
     * text colors with a 44 alpha prefix. Otherwise everything is restored and the row shows
     * selectedLabel.
     */
    final void refreshTitleViews() {
        final TypeClickListener typeClickListener = new TypeClickListener(this);

        if (TrafficDialogs.billSelection == -1) {
            typeText.setText(R.string.traffic_setting_nothing);
            typeLayout.setOnClickListener(null);
            typeLayout.setEnabled(false);
            typeLayout.getBackground().setAlpha(102);
            typeText.setTextColor(Color.parseColor("#44929ca3"));
            typeTitleText.setTextColor(Color.parseColor("#444d5358"));
        } else {
            typeText.setText(TrafficDialogs.selectedLabel);
            typeLayout.setOnClickListener(typeClickListener);
            typeLayout.setEnabled(true);
            typeLayout.getBackground().setAlpha(255);
            typeText.setTextColor(Color.parseColor("#929ca3"));
            typeTitleText.setTextColor(Color.parseColor("#4d5358"));
        }
    }

    /**
     * Confirm is enabled only when operator, province and type are all set; any one at -1 disables
     * it. For example, after onCreate clears the type because of a SIM change, selectedIndex is -1
     * and confirm stays disabled until a type is picked.
     */
    final void refreshConfirmButton() {
        if (TrafficDialogs.billSelection == -1
                || TrafficDialogs.trafficSelection == -1
                || TrafficDialogs.selectedIndex == -1) {
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(Color.parseColor("#444d5358"));
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(Color.parseColor("#4d5358"));
        }
    }

    // Persists the current selections held in TrafficDialogs
    static void saveOperatorSettings(TrafficOperatorSettingActivity activity) {
        // Each index is saved together with its display label. These are the same six values
        // onCreate reads back into TrafficDialogs.
        activity.settings.setTrafficOperator(TrafficDialogs.billSelection);
        activity.settings.setTrafficOperatorString(TrafficDialogs.billSelectionLabel);
        activity.settings.setTrafficPrivince(TrafficDialogs.trafficSelection);
        activity.settings.setTrafficPrinceString(TrafficDialogs.trafficSelectionLabel);
        activity.settings.setTrafficType(TrafficDialogs.selectedIndex);
        activity.settings.setTrafficTypeString(TrafficDialogs.selectedLabel);
    }

    /**
     * Clears adjustPeriod, then handles four cases. No network and SMS info needing an update: it
     * shows a toast and sends only the finish broadcast, and adjusting is left unchanged. Network
     * and SMS info needing an update: it runs a BillAdjustTask. Both other cases start the
     * service. Every path that starts work sets adjusting to true before sending the start
     * broadcast.
     */
    public final void startBillAdjust(final Context context) {

        Logger.debug("startBillAdjust getIsNeedUpdateSmsInfo = " + settings.isBillNeedUpdateSmsInfo());
        BillAdjustFlags.adjustPeriod = false;
        if (!CommonUtils.isNetworkConnected(context)) {
            if (settings.isBillNeedUpdateSmsInfo()) {
                CommonUtils.showToast(context,
                        context.getString(R.string.bill_toast_no_network));
                context.sendBroadcast(new Intent("com.baidu.app.adjust.finish.bill"));
            } else {
                TrafficUtils.startBillAdjustService(context);
                BillAdjustFlags.adjusting = true;
                context.sendBroadcast(new Intent("com.baidu.app.adjust.start.bill"));
            }
        } else {
            if (settings.isBillNeedUpdateSmsInfo()) {
                // The BillAdjustTask path is taken only when a network is available.
                adjustTask = new BillAdjustTask(context);
                adjustTask.execute("");
                BillAdjustFlags.adjusting = true;
                context.sendBroadcast(new Intent("com.baidu.app.adjust.start.bill"));
            } else {
                TrafficUtils.startBillAdjustService(context);
                BillAdjustFlags.adjusting = true;
                context.sendBroadcast(new Intent("com.baidu.app.adjust.start.bill"));
            }
        }
    }

    @Override
    protected final void configureTitle(TitleConfig config) {
        // The layout is set here rather than in onCreate. The findViewById calls in onCreate, made
        // after super.onCreate, depend on this layout already being in place.
        setContentView(R.layout.traffic_operator_setting);
        config.titleMode = 2;
        config.title = getString(R.string.traffic_operator_setting_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        settings = new AppPrefs(context);

        provinceLayout = (RelativeLayout) findViewById(R.id.privince_layout);
        operatorLayout = (RelativeLayout) findViewById(R.id.operator_layout);
        typeLayout = (RelativeLayout) findViewById(R.id.type_layout);

        provinceText = (TextView) findViewById(R.id.traffic_privince_textview);
        operatorText = (TextView) findViewById(R.id.traffic_operator_textview);
        typeText = (TextView) findViewById(R.id.traffic_type_textview);
        typeTitleText = (TextView) findViewById(R.id.traffic_type_title);

        confirmButton = (Button) findViewById(R.id.confirm_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        headText = (TextView) findViewById(R.id.head_text);

        AppPrefs prefs = new AppPrefs(this);
        // Overwrites the shared static selections with the saved ones, replacing whatever a
        // previous screen left in TrafficDialogs.
        TrafficDialogs.trafficSelection = prefs.getTrafficPrivince();
        TrafficDialogs.trafficSelectionLabel = prefs.getTrafficPrinceString();
        TrafficDialogs.billSelection = prefs.getTrafficOperator();
        TrafficDialogs.billSelectionLabel = prefs.getTrafficOperatorString();
        TrafficDialogs.selectedIndex = prefs.getTrafficType();
        TrafficDialogs.selectedLabel = prefs.getTrafficTypeString();
        // getSimOperator gives the SIM's MCC+MNC string, which may be empty. 46000 and 46002 map
        // to 0, 46001 to 1 and 46003 to 2. Any other or empty value leaves -1, so the saved
        // operator is kept.
        String simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();

        int operatorType = -1;
        if (!TextUtils.isEmpty(simOperator)) {
            if (simOperator.equals("46000") || simOperator.equals("46002")) {
                operatorType = chinaMobileType;
            } else if (simOperator.equals("46001")) {
                operatorType = chinaUnicomType;
            } else if (simOperator.equals("46003")) {
                operatorType = chinaTelecomType;
            }
        }

        if (operatorType != -1) {
            String[] entries = context.getResources().getStringArray(R.array.traffic_operator_entries);
            // Acts only when the SIM operator differs from the saved one. Example: saved operator
            // 1 and SIM 46000 give billSelection 0, the label entries[0], and a type reset to -1
            // with the "nothing" label.
            if (TrafficDialogs.billSelection != operatorType) {
                TrafficDialogs.billSelection = operatorType;
                TrafficDialogs.billSelectionLabel = entries[operatorType];
                TrafficDialogs.selectedIndex = -1;
                TrafficDialogs.selectedLabel = context.getResources()
                        .getString(R.string.traffic_setting_nothing);
            }
        }

        Intent intent = getIntent();
        if (null != intent) {
            // Defaults: traffic -1, adjust_type 0, check_now false. If the intent is null,
            // adjustType stays 0 and the head text is left as in the layout.
            trafficValue = intent.getLongExtra("traffic", -1);
            billingDay = intent.getStringExtra("billingDay");
            adjustType = intent.getIntExtra("adjust_type", 0);
            checkNow = intent.getBooleanExtra("check_now", false);
            // adjust_type 0 or 2 shows the traffic head text; any other value shows the bill head
            // text.
            if (0 == adjustType || 2 == adjustType) {
                headText.setText(R.string.traffic_operator_setting_headtext);
            } else {
                headText.setText(R.string.bill_operator_setting_headtext);
            }
        }
        // Button label: type 1 shows "adjust now" when checkNow is set and "confirm" otherwise;
        // type 2 shows "confirm"; any other value shows "next".
        if (1 == adjustType) {
            if (checkNow) {
                confirmButton.setText(getText(R.string.traffic_adjust_now));
            } else {
                confirmButton.setText(getText(R.string.traffic_setting_confirm));
            }
        } else if (2 == adjustType) {
            confirmButton.setText(getText(R.string.traffic_setting_confirm));
        } else {
            confirmButton.setText(getText(R.string.traffic_dialog_next));
        }
        provinceText.setText(TrafficDialogs.trafficSelectionLabel);
        provinceLayout.setOnClickListener(new OperatorSettingProvinceClickListener(this));
        operatorText.setText(TrafficDialogs.billSelectionLabel);
        operatorLayout.setOnClickListener(new OperatorClickListener(this));
        // Both refresh calls read the selections after any SIM-based change above, so the type row
        // and confirm state match what is displayed.
        refreshTitleViews();
        confirmButton.setOnClickListener(new OperatorSettingConfirmClickListener(this));
        cancelButton.setOnClickListener(new OperatorSettingCancelClickListener(this));
        refreshConfirmButton();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(
                        R.anim.enter_left_anim,
                        R.anim.exit_left_anim);
                consumed = true;
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }
}
