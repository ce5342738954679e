/*
 * Shows a confirm dialog reporting that automatic traffic adjustment failed, with a checkbox
 * passed together with the preferences to its click and confirm listeners. The dialog ignores
 * outside touches, and its dismissal goes to a listener that receives this activity.
 */
package com.baidu.security.foreground.traffic;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.speedup.view.BaiduCheckBox;

public class TrafficAutoAdjustFailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        final AppPrefs prefs = new AppPrefs(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view becomes the dialog's content.
        View contentView = inflater.inflate(R.layout.traffic_auto_adjust_fail_dialog, null);
        final BaiduCheckBox checkBoxClose = (BaiduCheckBox) contentView.findViewById(R.id.traffic_auto_adjust_checkbox_close);
        ConfirmDialog adjustFailDialog = DialogUtils.createConfirmDialog(this, getString(R.string.traffic_auto_adjust_fail), getString(R.string.traffic_dialog_btn_no_support_adjust),
                        new TrafficAutoCloseListener(checkBoxClose, prefs), contentView);
        // The checkbox takes its stored state before the dialog is shown.
        checkBoxClose.setChecked(prefs.isAutoAdjustFailChecked());
        checkBoxClose.setOnClickListener(new BillCheckToggleListener(checkBoxClose, prefs));
        adjustFailDialog.showIfNeeded(true);
        adjustFailDialog.setCanceledOnTouchOutside(false);
        adjustFailDialog.setOnDismissListener(new AutoAdjustFailDismissListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
