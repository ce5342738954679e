/*
 * Opens a dialog for setting the daily traffic limit. The edit box shows the stored manual limit
 * in megabytes, or the computed one when none is set. DayLimitInputListener handles OK with the
 * box and the prefs. DayLimitDismissListener re-enables the row and refreshes the titles when the
 * dialog closes.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.prefs.AppPrefs;

final class DayLimitClickListener implements View.OnClickListener {
    final TrafficSettingActivity activity;

    DayLimitClickListener(TrafficSettingActivity paramTrafficSettingActivity) {
        this.activity = paramTrafficSettingActivity;
    }

    public final void onClick(View paramView) {
        // Disabled for as long as the dialog is open, so another tap cannot open a second dialog.
        this.activity.dayNotifyLayout.setClickable(false);
        Context localContext = this.activity;
        AppPrefs localAppPrefs = new AppPrefs(localContext);
        LayoutInflater localLayoutInflater = (LayoutInflater) localContext
                .getSystemService("layout_inflater");
        View localObject =
                localLayoutInflater.inflate(R.layout.traffic_dialog_set_day_limit_layout,null);
        EditText localEditText = (EditText)localObject.findViewById(R.id.traffic_dialog_set_day_limit_edit);
        // Example: right after DailyLimitSwitchListener turns notifications on, the stored value
        // is -1, so the box shows the auto budget instead.
        long l = localAppPrefs.getDayLimitTraffic();
        // -1 means no manual limit, fall back to the computed one
        if (l == -1L)
            l = localAppPrefs.getAutoDayLimitTraffic();
        localEditText.setText(CommonUtils
                .formatMegabytes(l));
        // Places the cursor after the pre-filled value.
        localEditText.setSelection(localEditText.getText().length());
        // No dialog is passed to the watcher, so it can only act on the text and not on the
        // dialog's buttons.
        localEditText.addTextChangedListener(new DecimalInputWatcher(null, 0, (byte) 0));
        String title = localContext.getString(R.string.traffic_day_limit);
        String cancelText = localContext.getString(R.string.traffic_dialog_cancel);
        DismissDialogListener localDismissDialogListener = new DismissDialogListener();
        String okText = localContext.getString(R.string.traffic_dialog_ok);
        DayLimitInputListener localDayLimitInputListener = new DayLimitInputListener(localEditText, localAppPrefs, localContext);
        ConfirmDialog localConfirmDialog = DialogUtils.createConfirmDialog(localContext, title, cancelText, localDismissDialogListener, okText, localDayLimitInputListener, localObject);
        // 36 combines the platform soft-input flags for panning the window and showing the
        // keyboard.
        localConfirmDialog.getWindow().setSoftInputMode(36);
        localConfirmDialog.showIfNeeded(true);
        // Attached after the dialog is shown; until it fires, dayNotifyLayout stays unclickable.
        localConfirmDialog.setOnDismissListener(new DayLimitDismissListener(this));
    }
}
