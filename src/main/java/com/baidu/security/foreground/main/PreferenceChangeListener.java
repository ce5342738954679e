/*
 * Watches the activity's shared preferences by key. Either unread-count key posts message 22 to
 * uiHandler with the phone count in arg1 and the SMS count in arg2. close_exam stops a running
 * check and optimization, and month_bill calls refreshBillguard; other keys are ignored.
 */
package com.baidu.security.foreground.main;

import android.content.SharedPreferences;
import android.os.Message;

final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final SecurityMainActivity activity;

    PreferenceChangeListener(SecurityMainActivity activity) {
        this.activity = activity;
    }

    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if(key.equals("unread_phone_intecepted_count")) {
            Message msgsms = this.activity.uiHandler.obtainMessage(22);
            msgsms.arg1 = this.activity.settings.getUnreadPhoneIntecepedCount();
            msgsms.arg2 = this.activity.settings.getUnreadSmsIntecepedCount();
            this.activity.uiHandler.sendMessage(msgsms);
        } else if (key.equals("unread_sms_intecepted_count")) {
            Message msgsms = this.activity.uiHandler.obtainMessage(22);
            msgsms.arg1 = this.activity.settings.getUnreadPhoneIntecepedCount();
            msgsms.arg2 = this.activity.settings.getUnreadSmsIntecepedCount();
            this.activity.uiHandler.sendMessage(msgsms);
        } else if (key.equals("close_exam")) {
        	if (this.activity.settings.isCloseExam()) {
        		// Bit test: a medicalStatus of 6 (binary 110) & 4 gives 4, so the check is
        		// cancelled and detectionDialog is dismissed; 3 & 4 gives 0, and this step is
        		// skipped.
        		if ((this.activity.medicalStatus & 4) == 4) {
        			this.activity.cancelMedical();

                    if(this.activity.detectionDialog != null) {
                    	this.activity.detectionDialog.dismiss();
                    }
				}
        		
        		if (SecurityMainActivity.oneKeyRunning) {
        			this.activity.cancelOptimize();
				}
        		
				// Writing false makes close_exam a one-shot request. If this write notifies the
				// listener again, isCloseExam is then false and nothing repeats.
				this.activity.settings.setCloseExam(false);
			}
        } else if (key.equals("month_bill")) {
        	this.activity.refreshBillguard();
        }
    }
}
