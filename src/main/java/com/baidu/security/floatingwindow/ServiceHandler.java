/*
 * Handles the messages of the handler that FloatingManagerService creates. Message 0 is a
 * one-second polling loop that re-posts itself from every branch. Message 1 ends that loop and
 * stops the service, and message 2 shows the recent-clean toast. State is read from and written to
 * the service's static controller and FloatingWindowController.windmillState.
 */
package com.baidu.security.floatingwindow;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.speedup.util.MemoryUtil;

final class ServiceHandler extends Handler {

	final FloatingManagerService service;

    ServiceHandler(FloatingManagerService service) {
        this.service = service;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // While the controller animates, the memory view stays hidden and the check retries in
            // 1 s.
            if (FloatingWindowController.isAnimating) {
                FloatingManagerService.monitor.hideMemoryView();
                FloatingManagerService.handler.sendEmptyMessageDelayed(0, 1000);
            } else if(!CommonUtils.isLauncherForeground(service.context) && service.settings.isDisplayWholeFloating()){
                FloatingManagerService.monitor.hideMemoryView();
                FloatingManagerService.monitor.hideCircleView();
                FloatingManagerService.monitor.touching = false;
                FloatingManagerService.monitor.dragged = false;

                FloatingManagerService.handler.sendEmptyMessageDelayed(0, 1000);
            }else{  //normal status
                long memUsed = service.totalMemory - MemoryUtil.readAvailableMemory(service);
                long memAfterClean = service.settings.getMemoryAfterClean();
                // Without a stored after-clean baseline, the levels are 80% and 60% of total
                // memory. With baseline M they sit 70% and 40% of the way from M to total: total
                // 2000 and M 800 put danger at 1640 and warn at 1280.
                if (memAfterClean == 0) {
                    if (memUsed >= service.totalMemory * 0.8) {
                        FloatingWindowController.windmillState = 2;
                    } else if (memUsed >= service.totalMemory * 0.6) {
                        FloatingWindowController.windmillState = 1;
                    } else {
                        FloatingWindowController.windmillState = 0;
                    }
                } else {
                    if (memUsed >= (service.totalMemory - memAfterClean) * 0.7 + memAfterClean) {
                        FloatingWindowController.windmillState = 2;
                    } else if (memUsed >= memAfterClean + (service.totalMemory - memAfterClean) * 0.4) {
                        FloatingWindowController.windmillState = 1;
                    } else {
                        FloatingWindowController.windmillState = 0;
                    }
                }
                int speed = FloatingWindowController.windmillState;
                FloatingManagerService.monitor.setState(speed);

                FloatingManagerService.handler.sendEmptyMessageDelayed(0, 1000);   //default check period is 1s
            }
            break;
        case 1:
            // Removing pending checks first means no further message 0 runs, so the loop cannot
            // re-post itself after the service stops.
            FloatingManagerService.handler.removeMessages(0);
            if (FloatingManagerService.monitor != null) {
                FloatingManagerService.monitor.savePosition();
                FloatingManagerService.monitor.hideMemoryView();
            }
            service.stopSelf();
            break;
        case 2:
        	Toast.makeText(service.context, R.string.floating_window_toast, Toast.LENGTH_SHORT).show();
        	break;
        }
    }
}
