package com.baidu.security.privacy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.security.privacy.controler.PromptProcessor;

/**
 * Keeps the prompt processor running: it listens for the permission queries of the guard engine
 * and asks the user when a decision is needed. One processor serves the whole process.
 */
public class PermissionPromptService extends Service {
    private static PromptProcessor processor;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (PermissionPromptService.class) {
            if (processor == null) {
                processor = new PromptProcessor(getApplicationContext());
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
