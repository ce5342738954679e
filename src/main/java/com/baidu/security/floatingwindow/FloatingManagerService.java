/*
 * Runs the floating-window monitor as a foreground service. onCreate builds the
 * FloatingWindowController and its four views, reads total memory once and creates a
 * ServiceHandler, where message 0 rechecks memory every second, message 1 stops the service and
 * message 2 shows a toast. The controller and handler sit in static fields, so ServiceHandler and
 * FloatingMenuView reach them through the class. The static helpers that use handler do nothing
 * until onCreate has set it.
 */
package com.baidu.security.floatingwindow;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.speedup.util.MemoryUtil;

public class FloatingManagerService extends Service {

    Context context;
    static FloatingWindowController monitor;
    AppPrefs settings;
    long totalMemory;
    static Handler handler;
    private int orientation;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    
    @Override 
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	
    	// Comparing against the stored orientation ignores configuration changes that are not
    	// rotations. On a rotation the check then runs at once instead of waiting up to a second.
    	if (orientation != newConfig.orientation) {
        	monitor.snapToEdge();
        	updateOrientation();
        	
        	 FloatingManagerService.scheduleCheck(0);
    	}
    	
    }

    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        settings = new AppPrefs(this);

        monitor = new FloatingWindowController(this);
        monitor.createMemoryView();
        monitor.createCircleView();
        monitor.createWindmillView();
        monitor.createMenuView();

        totalMemory = MemoryUtil.readTotalMemory();

        handler = new ServiceHandler(this);

        startForeground(1, new Notification());
        
        updateOrientation();
    }
    
    public void onDestroy() {
    	super.onDestroy();
    	
    	monitor.hideMemoryView();
    }

    public void onStart(Intent intent, int startid) {
        // Start calculate mem use percentage
        if(handler!=null && !handler.hasMessages(0)){
        	handler.sendEmptyMessage(0);
        }
    }

    public static void requestStop() {
        if(handler!=null)
            handler.sendEmptyMessage(1);
    }

    public static void scheduleCheck(long timeout) {
    	if(handler!=null){
    		// Dropping the queued check replaces the current cycle, so scheduleCheck(500) runs the
    		// next check in 500 ms, and zero or a negative timeout runs it right away.
    		handler.removeMessages(0);
    		
    		if (timeout > 0) {
    			handler.sendEmptyMessageDelayed(0, timeout);
    		} else {
    			// now
    			handler.sendEmptyMessage(0);
    		}
    	}
    }

    /**
     * Returns false when the last shortcut clean was at most 15 s ago and posts the toast message
     * 3 s later. Otherwise it records now as the clean time and returns true, so a call also opens
     * a new 15 s window.
     */
    public static boolean shouldShowFloating(Context context){
    	boolean root = true;
    	AppPrefs prefs = new AppPrefs(context);
    	long lastClean = prefs.getShortcutLastCleanTime();
    	if(lastClean != 0 && (System.currentTimeMillis() - lastClean) <= 15000L){
    		root = false;
    		if(handler!=null) handler.sendEmptyMessageDelayed(2, 3000L);
    	}else{
    		prefs.setShortcutLastCleanTime(System.currentTimeMillis());
    	}
    	return root;
    }

    public static void cleanMemory() {
    	monitor.startCleanAnimation();
    }
    
    private void updateOrientation() {
    	orientation = context.getResources().getConfiguration().orientation;
    }
    

}
