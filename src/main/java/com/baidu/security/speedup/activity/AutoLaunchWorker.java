package com.baidu.security.speedup.activity;

import com.baidu.security.privacy.autolaunch.AutoLaunchScanner;
import com.baidu.security.speedup.util.AppLogger;

/**
 * 通过该线程设置自启动<br>
 */
final class AutoLaunchWorker extends Thread {
    final SelfStartActivity activity;
    AutoLaunchWorker(SelfStartActivity activity){
        this.activity = activity;
        request = new AutoLaunchRequest(activity);
    }
    private AutoLaunchRequest request;
    @Override
    public final void run() {
        // Loops until the activity is finishing and the queue is empty, so queued changes are
        // still applied after finishing starts.
        do{
            // The queue is also the monitor, so whoever adds a request must notify it or this
            // thread stays waiting. finishing is read under it, so the notify at destroy is not
            // missed.
            synchronized(activity.pendingActions){
                if(activity.pendingActions.size()==0 && !activity.finishing){
                    try {
                        activity.pendingActions.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Size is checked again because wait can also return on interrupt with the queue
                // still empty.
                if(activity.pendingActions.size()>0){
                    request=(AutoLaunchRequest) activity.pendingActions.removeFirst();
                }

            }
            // The setting is applied outside the lock, so adding requests is not blocked by the
            // scanner call.
            if(request != null && request.request != null){
                AutoLaunchScanner.getInstance(activity.
                        appContext).setAppEnabled(request.request, request.enabled);
                AppLogger.log("SelfStartActivity", " setAutoLaunchEnableSetting:  "+
                request.request.appInfo.packageName + " "+request.enabled);
                request = null;
            }
        }while(!activity.finishing || activity.pendingActions.size() != 0);
    }
};
