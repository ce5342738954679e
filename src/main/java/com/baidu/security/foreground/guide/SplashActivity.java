/*
 * Entry screen that picks where a launch goes and starts background work. onCreate resets launch
 * flags, then either shows the splash layout and posts SplashDelayTask for 1500 ms, or opens the
 * main screen at once. If the agreement is approved, it starts the services and queues
 * SplashScanListener on ScanManager. It always starts a ComponentEnableThread, which calls back
 * into one of the two static or instance component helpers here.
 */
package com.baidu.security.foreground.guide;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import com.baidu.security.R;
import com.baidu.security.common.Logger;
import com.baidu.security.foreground.main.SecurityMainActivity;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.service.BaiduService;
import com.baidu.security.service.TrafficService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SplashActivity extends Activity {
    /**
     * Created in onCreate and read later by SplashDelayTask when it runs.
     */
    AppPrefs settings;

    private Handler handler = new Handler();

    /**
     * Set only when the splash layout is shown and null otherwise; onKeyDown uses this to tell the
     * two paths apart.
     */
    private Runnable delayedTask;

    @SuppressWarnings("deprecation")
    final boolean disableComponent(ComponentName cm) {
        boolean ret = true;
        try {
            getPackageManager().setComponentEnabledSetting(cm,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            ret = true;
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        } catch (Error e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Calls setComponentEnabledSetting on the hidden package manager with the arguments
     * (component, ENABLED, DONT_KILL_APP, 0). It returns false if the method lookup fails or the
     * call throws one of the three caught reflection exceptions, and true otherwise.
     */
    static boolean disableComponentReflect(ComponentName cm) {
        boolean ret = true;
        Method method;
        try {
            // IPackageManager is a hidden interface, so it is reached through reflection
            Class myClass = Class.forName("android.content.pm.IPackageManager");
            Class cmClass = ComponentName.class;
            Class intClass = int.class;
            method = myClass.getMethod("setComponentEnabledSetting", cmClass, intClass, intClass, intClass);
        } catch (Exception e) {
            ret = false;
            return ret;
        }
        // Arguments follow the four-parameter signature looked up above; the ints are boxed
        // because Method.invoke takes Object arguments.
        Object obj[] = new Object[4];
        obj[0] = cm;
        obj[1] = (Integer) PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        obj[2] = (Integer) PackageManager.DONT_KILL_APP;
        obj[3] = (Integer) 0;
        try {
            // The receiver is the process-wide package manager binder obtained from
            // ActivityThread.
            method.invoke(ActivityThread.getPackageManager(), obj);
        } catch (IllegalArgumentException e) {
            ret = false;
        } catch (IllegalAccessException e) {
            ret = false;
        } catch (InvocationTargetException e) {
            ret = false;
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.error("SplashActivity 25");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        settings = new AppPrefs(this);
        settings.resetCorrectLaunch(true);
        settings.setCancelBootReceiver(false);
        Logger.error("SplashActivity 31");
        // When the splash is on, SplashDelayTask picks the next screen 1500 ms later. Otherwise
        // the main screen opens at once and delayedTask stays null.
        if (settings.isShowSplash()) {
            setContentView(R.layout.splash);
            delayedTask = new SplashDelayTask(this);
            handler.postDelayed(delayedTask, 1500);
            Logger.error("SplashActivity 72");
        } else {
            Intent intent = new Intent(SplashActivity.this,
                    SecurityMainActivity.class);
            startActivity(intent);
        }
        // A previous exit turns the splash off for later launches, and the exit flag is then
        // cleared. This launch has already chosen its branch above, so the change only affects
        // later launches.
        if (settings.isExit()) {
            settings.setShowSplash(false);
        }
        settings.setExit(false);

        Logger.error("SplashActivity 42");
        // Services start only after the agreement is approved, and TrafficService also waits until
        // the traffic database has been initialised.
        if (settings.isUserApproveAgreement()) {
            Intent intent = new Intent(SplashActivity.this, BaiduService.class);
            startService(intent);
            boolean tag = settings.isInitAppTrafficDbFinish();
            if (tag) {
                intent = new Intent(this, TrafficService.class);
                startService(intent);
            }
        }

        Logger.error("SplashActivity 54");
        if (settings.isUserApproveAgreement()) {
            // When the queued task finishes, SplashScanListener starts a thread that runs the
            // CommonUtils startup call.
            ScanManager.getInstance(this).queueCallback(new SplashScanListener(this));
        }
        Logger.error("SplashActivity 43");
        Thread disableThread = new ComponentEnableThread(this);
        disableThread.start();
        Logger.error("SplashActivity 45");
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        boolean retVal = true;
        if (handler != null && delayedTask != null && keyCode == KeyEvent.KEYCODE_BACK) {
            handler.removeCallbacks(delayedTask);
            finish();
        } else {
            retVal = super.onKeyDown(keyCode, event);
        }
        return retVal;
    }

    @Override
    protected void onPause() {
        // Finishing on pause keeps the splash off the back stack. The posted delayed task is not
        // removed here, so it can still start the next screen.
        super.onPause();
        Logger.error("SplashActivity 51");
        finish();
        Logger.error("SplashActivity 52");
    }
}
