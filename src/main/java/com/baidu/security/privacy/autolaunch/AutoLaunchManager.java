/*
 * Process-wide client that forwards component and package enable requests to a remote service
 * found through ServiceManager. getSystemServer caches the binder proxy and refreshes it when
 * asked. Both setters share a loop of at most two attempts; it rebinds when the proxy is missing
 * or its process has died, and stops when no service is registered.
 */
package com.baidu.security.privacy.autolaunch;

import android.content.ComponentName;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.baidu.security.privacy.ISystemServer;

public final class AutoLaunchManager {
	private static AutoLaunchManager instance = null;
	private ISystemServer systemServer = null;

	private AutoLaunchManager() {
		getSystemServer(true);
	}

	/**
	 * With paramBoolean true the cache is replaced by a fresh lookup, which is null when the
	 * service is not registered; with false a cached proxy is reused.
	 */
	private ISystemServer getSystemServer(boolean paramBoolean) {
		synchronized("AutoLaunchManager"){
			if ((this.systemServer == null) || (paramBoolean)) {

				IBinder localIBinder = ServiceManager.getService("sguard.SystemServer");

				if (localIBinder == null) {

					this.systemServer = null;
				} else {
					this.systemServer = com.baidu.security.privacy.ISystemServer$Stub.asInterface(localIBinder);
				}

			}

		}
		return this.systemServer;

	}

	public static AutoLaunchManager getInstance() {
		if (instance == null)
			instance = new AutoLaunchManager();
		return instance;
	}

	public final void setComponentState(ComponentName paramComponentName,int paramInt){
		// Only states 0 to 2 are forwarded; a null component or any other state returns without a
		// call.
		if ((paramComponentName == null) || (paramInt > 2) || (paramInt < 0)) {
			return;
		}
		int i=0;
		// Setting i to 2 ends the loop after success or after any RemoteException other than a
		// dead object. Each rebind spends one attempt, so a second death ends the loop without a
		// third call.
		while(i<2){
			try {

				ISystemServer localISystemServer = getSystemServer(false);

				if (localISystemServer != null) {
					localISystemServer.setComponentState(paramComponentName,
							paramInt);
					i=2;
				} else if (getSystemServer(true) == null) {
					Log.e("AutoLaunchManager",
							"sguard.SystemServer has not been started");
					break;
				} else {
					i++;
				}
			} catch (DeadObjectException e) {
				if(getSystemServer(true)==null){
					break;

				}
				i++;
			}
			catch (RemoteException localRemoteException) {
				i=2;
				localRemoteException.printStackTrace();
			}

		}
	}
	public final void setPackageState(String paramString,boolean paramBoolean){
		if(paramString==null){
			return;
		}
		int i=0;
		while(i<2){
			try {

				ISystemServer localISystemServer = getSystemServer(false);

				if (localISystemServer != null) {
					localISystemServer.setPackageFlag(paramString,
							paramBoolean);
					i=2;
				} else if (getSystemServer(true) == null) {
					Log.e("AutoLaunchManager",
							"sguard.SystemServer has not been started");
					break;
				} else {
					i++;
				}
			} catch (DeadObjectException e) {
				if(getSystemServer(true)==null){
					break;

				}
				i++;
			}
			catch (RemoteException localRemoteException) {
				i=2;
				localRemoteException.printStackTrace();
			}

		}
	}
}
