/*
 * Runs messages on the looper that BillAdjustSmsReceiverService passes in. A what value of 0
 * triggers the service's timeout handling, and every other value is ignored.
 */
package com.baidu.security.billguard.billadjust;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceHandler extends Handler {
    final BillAdjustSmsReceiverService service;

    public ServiceHandler(BillAdjustSmsReceiverService service,
            Looper serviceLooper) {
        super(serviceLooper);
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // 服务超时
        case 0:
            service.handleTimeout();
            break;
        default:
            break;
        }
    }
}
