/*
 * Builds the traffic and bill settings dialogs from string resources, some with an inflated
 * layout, and wires their buttons and checkboxes to the small listener classes of this package,
 * which do the saving. Factories that show settings create their own AppPrefs and read current
 * values to set up the views. Checkbox click listeners are attached after the dialog is built; the
 * confirm listeners read the box only when pressed, so they see its state at that moment.
 * startLimitCheck is also called by TrafficLimitSaveListener after a new limit is stored.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.ListDialog;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.TrafficService;
import com.baidu.security.speedup.view.BaiduCheckBox;

/**
 * Factory for traffic-guard dialogs.
 */
public final class TrafficDialogs {

    /**
     * Index of the last item picked through TrafficEntryListener or TrafficValueListener; both
     * write here, so the latest pick from either wins.
     */
    public static int selectedIndex;
    /**
     * Label matching selectedIndex, taken from that listener's labels array.
     */
    public static String selectedLabel;
    public static int trafficSelection;
    public static String trafficSelectionLabel;
    /** Index last picked in a list handled by TrafficEntryListener or TrafficValueListener. */
    public static int billSelection;
    /** Label last picked in a list handled by TrafficEntryListener or TrafficValueListener. */
    public static String billSelectionLabel;

    /**
     * Asks TrafficService to check the traffic limit now.
     *
     * @param context context used to start the service
     */
    public static void startLimitCheck(Context context) {
        Intent intent = new Intent(context, TrafficService.class);
        intent.setAction("traffic_action_check_limit_now");
        context.startService(intent);
    }

    /**
     * Builds a single-choice list of adjust periods with the saved one preselected; adjustType 0
     * uses the traffic period and title, any other value the bill ones.
     */
    public static ListDialog createAdjustChoiceDialog(Context context, int adjustType) {
        AppPrefs appPrefs = new AppPrefs(context);

        String[] entries = context.getResources()
                .getStringArray(R.array.traffic_adjust_entries);
        String[] values = context.getResources()
                .getStringArray(R.array.traffic_adjust_values);

        // Stays 0 when no value matches, so the first item is checked by default.
        int checkedIndex = 0;
        int savedValue;
        if (adjustType == 0) {
            savedValue = appPrefs.getAdjustPeriod();
        } else {
            savedValue = appPrefs.getAdjustPeriodBill();
        }
        for (int i = 0; i < values.length; i++) {
            // Compares as strings: if values were {"1","3","7"} and the saved period 7,
            // checkedIndex becomes 2.
            if (String.valueOf(savedValue).equals(values[i])) {
                checkedIndex = i;
                break;
            }
        }
        // Arguments go in as (values, entries), so the listener parses the picked item of
        // traffic_adjust_values as the period and stores the traffic_adjust_entries label as the
        // title.
        AdjustChoiceListener listener = new AdjustChoiceListener(adjustType, appPrefs, values, entries);
        if (adjustType == 0) {
            return DialogUtils.createListDialog(context, R.string.traffic_setting_adjust_alarm_title, entries, listener, checkedIndex);
        }
        return DialogUtils.createListDialog(context, R.string.bill_setting_adjust_alarm_title, entries, listener, checkedIndex);
    }

    /**
     * Builds the adjust-fail confirm dialog: shows the phone number between two fixed strings plus
     * the message body, and picks one of two titles by autoAdjustFail.
     */
    public static ConfirmDialog createAdjustFailDialog(Context context, boolean autoAdjustFail,
            String phone, String message) {
        AppPrefs appPrefs = new AppPrefs(context);
        String title = "";
        String cancelBtn = "";
        String confirmBtn = "";

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialog = inflater.inflate(R.layout.bill_adjust_fail_dialog, null);
        BaiduCheckBox checkBox = (BaiduCheckBox) dialog.findViewById(R.id.traffic_notification_dialog_checkbox);
        TextView messageView = (TextView) dialog.findViewById(R.id.traffic_dialog_message_phone);
        TextView contentView = (TextView) dialog.findViewById(R.id.traffic_dialog_message_content);
        messageView.setText(context.getString(R.string.bill_adjust_fail_dialog_message_phone_one) + phone
                + context.getString(R.string.bill_adjust_fail_dialog_message_phone_sec));
        contentView.setText(message);
        if (autoAdjustFail) {
            title = context.getString(R.string.bill_noti_auto_period_failed_title);
        } else {
            title = context.getString(R.string.bill_adjust_fail_dialog_title);
        }
        cancelBtn = context.getString(R.string.bill_dialog_cancel);
        confirmBtn = context.getString(R.string.bill_adjust_fail_dialog_btn);
        // The confirm listener gets message as its upload argument; Cancel only dismisses.
        ConfirmDialog confirmDialog = DialogUtils.createConfirmDialog(context, title, cancelBtn,
                new BillFailCancelListener(), confirmBtn,
                new BillFailConfirmListener(checkBox, context, message), dialog);

        // The box starts from the same flag its toggle listener writes, so it reopens in the last
        // chosen state.
        checkBox.setChecked(appPrefs.isBillUploadAdjustFailMessage());
        checkBox.setOnClickListener(new TrafficAutoAdjustToggleListener(checkBox, appPrefs));
        return confirmDialog;
    }

    /**
     * One-button notice for traffic; the button just dismisses.
     */
    public static ConfirmDialog createTrafficNoSupportDialog(Context context) {
        String title = context.getString(R.string.traffic_dialog_title_no_support_adjust);
        String message = context.getString(R.string.traffic_dialog_message_no_support_adjust);
        String confirmBtn = context.getString(R.string.traffic_dialog_btn_no_support_adjust);

        return DialogUtils.createConfirmDialog(context, title, message, confirmBtn, new NoSupportTrafficListener());
    }

    /**
     * Puts typed amount text in the form Double.valueOf takes: "." gives "0.0", "2." gives "2.0".
     */
    static String normalizeNumber(String number) {
        if (number.startsWith(".")) {
            number = "0" + number;
        }
        return number.endsWith(".") ? number + "0" : number;
    }

    /**
     * Builds the hand-adjust dialog with an edit field prefilled from the saved month bill; Cancel
     * dismisses, OK saves through HandAdjustSaveListener.
     */
    public static ConfirmDialog createHandAdjustDialog(Context context) {
        AppPrefs appPrefs = new AppPrefs(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View limitDialog = inflater.inflate(R.layout.bill_dialog_set_base_layout, null);
        EditText limitTrafficEditText = (EditText) limitDialog.findViewById(R.id.bill_dialog_set_base_edit);

        float monthUsedBill = appPrefs.getMonthBill();
        // Zero or negative saved values show as "0"; otherwise the float's text, e.g. 12.5f gives
        // "12.5".
        if (monthUsedBill <= 0) {
            limitTrafficEditText.setText("0");
        } else {
            limitTrafficEditText.setText("" + monthUsedBill);
        }
        // Puts the cursor after the prefilled text.
        limitTrafficEditText.setSelection(limitTrafficEditText.getText().length());
        limitTrafficEditText.addTextChangedListener(new DecimalInputWatcher(null, 3));

        String title = context.getString(R.string.bill_setting_hand_adjust_title);
        String cancelBtn = context.getString(R.string.traffic_dialog_cancel);
        String okBtn = context.getString(R.string.traffic_dialog_ok);
        ConfirmDialog confirmDialog = DialogUtils.createConfirmDialog(context, title, cancelBtn, new CancelDismissListener(), okBtn,
                new HandAdjustSaveListener(limitTrafficEditText, appPrefs), limitDialog);
        return confirmDialog;
    }

    /**
     * Bill counterpart of createTrafficNoSupportDialog, using the bill strings.
     */
    public static ConfirmDialog createBillNoSupportDialog(Context context) {
        String title = context.getString(R.string.bill_dialog_title_no_support_adjust);
        String message = context.getString(R.string.bill_dialog_message_no_support_adjust);
        String confirmBtn = context.getString(R.string.bill_dialog_btn_no_support_adjust);

        return DialogUtils.createConfirmDialog(context, title, message, confirmBtn, new NoSupportBillListener());
    }

    /**
     * Builds the one-button auto-adjust-fail notice; on confirm, a ticked box turns bill period
     * auto-adjust off through BillAutoCloseListener.
     */
    public static ConfirmDialog createAutoAdjustFailDialog(Context context) {
        AppPrefs appPrefs = new AppPrefs(context);
        String title = "";
        String confirmBtn = "";

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialog = inflater.inflate(R.layout.bill_auto_adjust_fail_dialog, null);
        BaiduCheckBox checkBox = (BaiduCheckBox)dialog.findViewById(R.id.traffic_auto_adjust_checkbox_close);
        title = context.getString(R.string.bill_auto_adjust_fail);
        confirmBtn = context.getString(R.string.bill_dialog_btn_no_support_adjust);
        ConfirmDialog confirmDialog = DialogUtils.createConfirmDialog(context, title, confirmBtn,
                new BillAutoCloseListener(checkBox, appPrefs), dialog);
        // Initial state and toggle both use the bill auto-adjust-fail flag, so the box keeps its
        // state across openings.
        checkBox.setChecked(appPrefs.isBillAutoAdjustFailChecked());
        checkBox.setOnClickListener(new BillAutoAdjustToggleListener(checkBox, appPrefs));
        return confirmDialog;
    }
}
