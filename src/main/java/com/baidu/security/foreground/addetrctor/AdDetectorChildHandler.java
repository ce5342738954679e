/*
 * Handles messages sent to the child ad-detector screen, and only what code 302 does anything: it
 * treats msg.obj as the package name of a removed app, resets the stored ad-detection activity
 * value, records the deletion in the settings and drops the app from the activity's lists through
 * removeApp.
 */
package com.baidu.security.foreground.addetrctor;

import android.os.Handler;
import android.os.Message;

import com.baidu.security.common.Logger;

final class AdDetectorChildHandler extends Handler {

        final AdDetectorChildActivtity activity;
        
        AdDetectorChildHandler (final AdDetectorChildActivtity activity) {
            this.activity = activity;
        }
        
        @Override
        public final void handleMessage (final Message msg) {
            // The cast runs before the switch, so every message sent here must carry a String or
            // null in obj, whatever its code.
            String packageName = (String)msg.obj;
            switch (msg.what) {
                case 302:
                   Logger.debug("__ad_child_remove_" + packageName);
                    // Writes 0 only when a nonzero value is stored, so an already-reset value is
                    // not written again.
                    if (activity.settings.getAdDetectionActivity() != 0) {
                        activity.settings.resetAdDetectionActivity(0);
                    
                    }
                    activity.settings.setDeleteAppUpdateAddetector(true);
                    activity.settings.setDeletePackname(packageName);
                    AdDetectorChildActivtity.removeApp(activity, packageName);
                    break;
                default :
                    break;
            }
            super.handleMessage(msg);
        }
    }
