/*
 * Shows a confirm dialog about a failed adjust upload, built from the PERIOD, NUMBER and CONTENT
 * intent extras. The activity sets no content view of its own. PERIOD picks the title, and NUMBER
 * is placed between two fixed strings. CONTENT becomes the body and is passed to the confirm
 * handler along with the checkbox. The checkbox starts from the saved upload preference and is
 * toggled through its own listener. The dismiss listener receives this activity.
 */
package com.baidu.security.foreground.traffic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.speedup.view.BaiduCheckBox;

public class TrafficUploadAdjustFailMessageActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent i = getIntent();
        // A missing PERIOD extra defaults to false, which selects the general failure title.
        final boolean period = i.getBooleanExtra("PERIOD", false);
        final String number = i.getStringExtra("NUMBER");
        final String message = i.getStringExtra("CONTENT");
        
        final AppPrefs settings = new AppPrefs(this);
        
        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view becomes the dialog body rather than part of
        // a layout.
        final View view = inflater.inflate(R.layout.traffic_adjust_fail_dialog, null);

        final BaiduCheckBox checkBox = (BaiduCheckBox) view.findViewById(R.id.traffic_notification_dialog_checkbox);
        final TextView phoneMessage = (TextView) view.findViewById(R.id.traffic_dialog_message_phone);
        final TextView contentMessage = (TextView) view.findViewById(R.id.traffic_dialog_message_content);
        phoneMessage.setText(getString(R.string.traffic_adjust_fail_dialog_message_phone_one)+number+getString(R.string.traffic_adjust_fail_dialog_message_phone_sec));
        contentMessage.setText(message);
        String title;
        if(period){
            title = getString(R.string.traffic_noti_auto_period_failed_title);
        }else{
            title = getString(R.string.traffic_adjust_fail_dialog_title);
        }
        ConfirmDialog notification = DialogUtils.createConfirmDialog(this, title,  getString(R.string.traffic_dialog_cancel), new PlainDismissListener(), getString(R.string.traffic_adjust_fail_dialog_btn),new TrafficFailConfirmListener(checkBox,this,message), view);
        checkBox.setChecked(settings.isUploadAdjustFailMessage());
        checkBox.setOnClickListener(new TrafficCheckToggleListener(checkBox, settings));
        
        notification.showIfNeeded(true);
        // Touches outside the dialog do not cancel it.
        notification.setCanceledOnTouchOutside(false);
        
        // Attached after the dialog is shown; the listener gets this activity as its only
        // argument.
        notification.setOnDismissListener(new UploadFailDismissListener(this));
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
