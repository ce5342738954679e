package com.baidu.security.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.security.common.Logger;

/**
 * Result of the traffic-query SMS: a send that fails stops the adjustment at once; the time-out
 * broadcast only closes the adjustment, since the service stops itself after sending it.
 */
final class SmsSendResultReceiver extends BroadcastReceiver {
    final AdjustSmsReceiverService service;

    SmsSendResultReceiver(AdjustSmsReceiverService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("message_send".equals(action)) {
            Logger.debug("message send resultCode = " + getResultCode());
            if (getResultCode() != Activity.RESULT_OK) {
                service.handleServiceNeedStop();
            }
        } else if ("service.time.out".equals(action)) {
            Logger.debug("traffic adjust timed out");
        }
    }
}
