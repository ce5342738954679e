/*
 * Application subclass that runs once when the process starts. It sets up the sapi2 account
 * manager with an online domain and implicit login, installs a crash handler, then runs
 * ServiceInitializer. It also holds a process-wide item list, item map and AdInfo reference that
 * other code reaches through the getters and setters.
 */
package com.baidu.security.foreground;

import android.app.Application;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfig;
import com.baidu.sapi2.config.enums.DomainType;
import com.baidu.sapi2.config.enums.LoginType;
import com.baidu.security.background.addetector.AdInfo;
import com.baidu.security.crash.CrashHandler;
import com.baidu.security.init.ServiceInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaiduApplication extends Application {
    private List items;
    private HashMap itemMap;
    private AdInfo adDetector;

    private ArrayList pending;

    public final List getItems() {
        return this.items;
    }

    public final void setItemMap(HashMap itemMap) {
        this.itemMap = itemMap;
    }

    public final void setItems(List items) {
        this.items = items;
    }

    public final HashMap getItemMap() {
        return this.itemMap;
    }

    public final AdInfo getAdDetector() {
        return this.adDetector;
    }

    /**
     * Drops every held reference to null. The getters then return null until the setters run
     * again, and adDetector has no setter in this class.
     */
    public final void reset() {
        this.items = null;
        this.itemMap = null;
        this.adDetector = null;
        this.pending = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the crash handler and ServiceInitializer, so the account manager singleton
        // is already set up for the later steps.
        SapiAccountManager.getInstance().init(getApplicationContext(),
                new SapiConfig("YOUR_TPL", "YOUR_APP_ID", "YOUR_SIGN_KEY", DomainType.DOMAIN_ONLINE,
                        LoginType.IMPLICIT));
        new CrashHandler(this).install();
        ServiceInitializer.init(this);
    }
}
