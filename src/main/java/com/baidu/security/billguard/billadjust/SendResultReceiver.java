/*
 * Receives the outcome of the bill-query SMS send ("message_send") and the service timeout
 * broadcast ("service.time.out") for BillAdjustSmsReceiverService. It reports them with toasts
 * shown through the service's application context. A failed send also asks the service to stop; a
 * timeout only shows a toast.
 */
package com.baidu.security.billguard.billadjust;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;

final class SendResultReceiver extends BroadcastReceiver {
    final BillAdjustSmsReceiverService service;

    SendResultReceiver(BillAdjustSmsReceiverService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("message_send")) {
            // getResultCode is the code the send was completed with; only Activity.RESULT_OK
            // counts as sent.
            int resultCode = getResultCode();

            Logger.debug("message send resultCode = " + resultCode);
            if (Activity.RESULT_OK == resultCode) {
                if (!BillAdjustFlags.adjustPeriod) {
                    CommonUtils.showToast(service.appContext, service.appContext.getString(R.string.bill_toast_send_sms_success));
                }
            } else {
                // User-started runs get a toast that distinguishes a SIM that is not ready.
                // Scheduled runs get the separate period-failure toast, whereas the other toasts
                // here are suppressed for scheduled runs.
                if (!BillAdjustFlags.adjustPeriod) {
                    Logger.debug("isCanUseSim = " + CommonUtils.isSimReady(context));
                    if (CommonUtils.isSimReady(context)) {
                        CommonUtils.showToast(service.appContext, service.appContext.getString(R.string.bill_toast_send_sms_failed));
                    } else {
                        CommonUtils.showToast(service.appContext, service.appContext.getString(R.string.bill_toast_send_sms_failed_no_card));
                    }

                } else {
                    CommonUtils.showToast(service.appContext, service.appContext.getString(R.string.bill_toast_send_sms_failed_period));
                }
                // A stop is requested on every failed send, scheduled or user-started.
                service.requestStop();
            }
        } else if (action.equals("service.time.out")) {
            if (!BillAdjustFlags.adjustPeriod) {

                CommonUtils.showToast(service.appContext, service.appContext.getString(R.string.bill_toast_adjust_time_out));
            }
        }
    }

}
