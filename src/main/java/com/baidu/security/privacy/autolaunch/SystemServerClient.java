/*
 * Singleton client that sends auto-launch and component-state changes to a binder service looked
 * up by name through ServiceManager. Both setters get a proxy from getSystemServer and try at most
 * twice. When no proxy is cached, or the remote process has died, they force a fresh lookup and
 * use it on the second pass. The cached proxy is shared state, and lookups take a lock on the TAG
 * string.
 */
package com.baidu.security.privacy.autolaunch;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.baidu.security.privacy.ISystemServer;
import com.baidu.security.privacy.util.Logger;

/**
 * SystemServer的客户端。
 */
public class SystemServerClient {
    /**
     * Created by the first getInstance call and reused for every later call.
     */
    private static SystemServerClient instance = null;

    private static final String SERVICE_NAME = "sguard.SystemServer";
    private static final String TAG = "AutoLaunchManager";

    /** SystemServer服务端。 */
    private ISystemServer systemServer = null;

    /** 默认构造函数。 */
    private SystemServerClient() {
        // Forces a lookup at creation so a proxy is cached up front; it stays null if the service
        // is not registered yet.
        getSystemServer(true);
    }

    /** 获取单实例对象。 */
    public static SystemServerClient getInstance() {
        if (instance == null) {
            instance = new SystemServerClient();
        }

        return instance;
    }

    /**
     * 针对指定的应用程序设置是否支持自启动的标志。
     *
     * @param packageName 目标应用程序的包名。
     * @param allowed true,表示允许自启动；false,表示不允许自启动。
     */
    public void setPackageAutoLaunch(String packageName, boolean allowed) {
        if (packageName == null) {
            return;
        }

        ISystemServer server = null;

        // For example, if nothing is cached, pass one refreshes the proxy and pass two makes the
        // call with it; a second failure is not retried.
        for (int i = 0; i < 2; i++) {
            try {
                server = getSystemServer(false);
                if (server != null) {
                    server.setPermissionAllowed(packageName, allowed);
                    break;
                }

                // 尝试强制获取服务
                server = getSystemServer(true);
                if (server == null) {
                    Logger.warn(TAG, "sguard.SystemServer has not been started");
                    break;
                }
            } catch (DeadObjectException ex) {
                // The remote process died, so the stale proxy is replaced; the next pass retries
                // only if the service has registered again.
                server = getSystemServer(true);
                if (server == null) {
                    // SystemServer is not active
                    break;
                }
            } catch (RemoteException ex) {
                // Other remote errors are logged to stderr and not retried.
                ex.printStackTrace();
                break;
            }
        }
    }

    /**
     * 设置ComponentName指定的组件的状态。
     *
     * @param name ComponentName 指定目标组件。
     * @param state 目标组件的状态, 取值 0 到 2, 如 1. COMPONENT_ENABLED_STATE_ENABLED; 2.COMPONENT_ENABLED_STATE_DISABLED.
     */
    public void setComponentState(ComponentName name, int state) {
        if (name == null) {
            return;
        }

        // Only 0 to 2 are accepted (default, enabled, disabled); a value such as 3 or -1 is
        // silently ignored.
        if (state > PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state < 0) {
            return;
        }

        ISystemServer server = null;

        for (int i = 0; i < 2; i++) {
            try {
                server = getSystemServer(false);
                if (server != null) {
                    server.setComponentFlags(name, state);
                    break;
                }

                server = getSystemServer(true);
                if (server == null) {
                    Logger.warn(TAG, "sguard.SystemServer has not been started");
                    break;
                }
            } catch (DeadObjectException ex) {
                server = getSystemServer(true);
                if (server == null) {
                    break;
                }
            } catch (RemoteException ex) {
                ex.printStackTrace();
                break;
            }
        }
    }

    /**
     * A missing service clears the cache to null, so the next non-forced call looks it up again.
     */
    private ISystemServer getSystemServer(boolean forceUpdate) {
        synchronized (TAG) {
            if (systemServer == null || forceUpdate) {
                IBinder binder = ServiceManager.getService(SERVICE_NAME);
                if (binder != null) {
                    systemServer = ISystemServer.Stub.asInterface(binder);
                } else {
                    systemServer = null;
                }
            }
        }

        return systemServer;
    }
}
