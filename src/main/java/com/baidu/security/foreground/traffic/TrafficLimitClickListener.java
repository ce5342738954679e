/*
 * Opens the monthly package dialog with two fields: the month traffic limit in megabytes and the
 * billing day. TrafficLimitSaveListener receives both boxes, mode 1, the context and the prefs for
 * the OK action. DecimalInputWatcher and DayInputWatcher are given the dialog itself so they can
 * act on it while the user types. TrafficLimitDismissListener re-enables the row and redraws the
 * related sections.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;

final class TrafficLimitClickListener implements View.OnClickListener {
    final TrafficSettingActivity activity;

    TrafficLimitClickListener(TrafficSettingActivity paramTrafficSettingActivity) {
        this.activity = paramTrafficSettingActivity;
    }

    public final void onClick(View paramView) {
        // Disabled while the dialog is open; TrafficLimitDismissListener re-enables it.
        this.activity.packagesLayout.setClickable(false);
        Context localContext = this.activity;
        AppPrefs localAppPrefs = new AppPrefs(localContext);
        LayoutInflater localLayoutInflater = (LayoutInflater) localContext
                .getSystemService("layout_inflater");
        View localObject =
                localLayoutInflater.inflate(R.layout.traffic_dialog_limit_layout,null);
        EditText localEditText1 = (EditText)localObject.findViewById(R.id.traffic_dialog_limit_edit);
        EditText localEditText2 = (EditText)localObject.findViewById(R.id.traffic_dialog_billing_edit);
        long l = localAppPrefs.getMonthTrafficLimit();
        Logger.debug("current limit is " + l);
        // A stored 0 means no limit yet and is shown as an empty box rather than "0".
        if (l != 0L)
            localEditText1.setText(CommonUtils.formatMegabytes(l));
        else
            localEditText1.setText("");
        localEditText1.setSelection(localEditText1.getText().length());
        // The billing day is written as plain decimal text, with no megabyte formatting.
        localEditText2.setText(String.valueOf(localAppPrefs.getMonthBillingDate()));
        localEditText2.setSelection(localEditText2.getText().length());
        String okText = localContext.getString(R.string.traffic_dialog_ok);
        String title = localContext.getString(R.string.traffic_limit_dialog_title);
        String cancelText = localContext.getString(R.string.traffic_dialog_cancel);
        EmptyDismissListener localEmptyDismissListener = new EmptyDismissListener();
        TrafficLimitSaveListener localTrafficLimitSaveListener = new TrafficLimitSaveListener(localEditText1, localEditText2, 1, localContext, localAppPrefs);
        ConfirmDialog localConfirmDialog = DialogUtils.createConfirmDialog(localContext, title, cancelText, localEmptyDismissListener, okText, localTrafficLimitSaveListener, localObject);
        // The watchers are added after the dialog exists, because they are given it. They are also
        // added after both setText calls, so the pre-filled values do not trigger them.
        localEditText2.addTextChangedListener(new DayInputWatcher(localConfirmDialog, (byte) 0));
        localEditText1.addTextChangedListener(new DecimalInputWatcher(localConfirmDialog, 1, (byte) 0));
        localConfirmDialog.getWindow().setSoftInputMode(36);
        localConfirmDialog.show();
        // The permit state follows the day box: an empty box enables it and a filled box disables
        // it. For example, a stored day of 15 becomes "15", so the dialog starts disabled.
        if (TextUtils.isEmpty(localEditText2.getText().toString().trim()))
            localConfirmDialog.setPermitEnabled(true);
        else
            localConfirmDialog.setPermitEnabled(false);
        // Called after show() and setPermitEnabled, as in the other dialogs.
        localConfirmDialog.showIfNeeded(true);
        localConfirmDialog.setOnDismissListener(new TrafficLimitDismissListener(this));
    }
}
