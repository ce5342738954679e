/*
 * Opens a dialog for correcting this month's used traffic by hand. The edit box is pre-filled with
 * the current usage in megabytes and guarded by a DecimalInputWatcher. TrafficLimitInputListener
 * receives the box, the prefs, the usage figure and the stored month adjustment to act on OK. The
 * row stays disabled while the dialog is open, and BaseSettingDismissListener re-enables it and
 * refreshes the titles.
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
import com.baidu.security.traffic.TrafficUtils;

final class BaseSettingClickListener implements View.OnClickListener {
    final TrafficSettingActivity activity;

    BaseSettingClickListener(TrafficSettingActivity paramTrafficSettingActivity) {
        this.activity = paramTrafficSettingActivity;
    }

    public final void onClick(View paramView) {
        this.activity.adjustHandLayout.setClickable(false);
        Context localContext = this.activity;
        AppPrefs localAppPrefs = new AppPrefs(localContext);
        LayoutInflater localLayoutInflater = (LayoutInflater) localContext
                .getSystemService("layout_inflater");
        View localObject =
                localLayoutInflater.inflate(R.layout.traffic_dialog_set_base_layout,null);
        EditText localEditText = (EditText)localObject.findViewById(R.id.traffic_dialog_set_base_edit);
        // Captured now, together with used, and handed to the OK listener, so it gets the values
        // as they were when the dialog opened.
        long monthAdjust = localAppPrefs.getMonthTrafficAdjust();
        long used = TrafficUtils.getTrafficUsed(localContext);
        // Zero or negative usage is shown as "0" instead of going through formatMegabytes.
        if (used <= 0L)
            localEditText.setText("0");
        else
            localEditText.setText(CommonUtils.formatMegabytes(used));
        // Places the cursor after the pre-filled text, so typing appends to it.
        localEditText.setSelection(localEditText.getText().length());
        // Built with no dialog and mode 0, unlike the package-limit dialog, which passes its
        // dialog and mode 1.
        localEditText.addTextChangedListener(new DecimalInputWatcher(null, 0, (byte) 0));
        String title = localContext
                .getString(R.string.traffic_month_used_changed);
        String cancelText = localContext.getString(R.string.traffic_dialog_cancel);
        DismissClickListener localDismissClickListener = new DismissClickListener();
        String okText = localContext.getString(R.string.traffic_dialog_ok);
        TrafficLimitInputListener localTrafficLimitInputListener = new TrafficLimitInputListener(
                localEditText, localAppPrefs, used, monthAdjust, localContext);
        ConfirmDialog localConfirmDialog = DialogUtils.createConfirmDialog(
                localContext, title, cancelText, localDismissClickListener, okText,
                localTrafficLimitInputListener, localObject);
        // 36 combines the platform soft-input flags for panning the window and showing the
        // keyboard when the dialog opens.
        localConfirmDialog.getWindow().setSoftInputMode(36);
        localConfirmDialog.showIfNeeded(true);
        // Attached after showIfNeeded; the row stays unclickable until this listener runs.
        localConfirmDialog
                .setOnDismissListener(new BaseSettingDismissListener(this));
    }
}
