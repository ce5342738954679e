/*
 * Binder interface with four calls: one takes a package name and a disable flag, and three take a
 * ComponentName, one of them also an int state. Marshalling lives in the Stub and Proxy classes.
 */
package com.baidu.security.privacy;

public interface ISystemServer extends android.os.IInterface
{
public void enableComponent(android.content.ComponentName name) throws android.os.RemoteException;
public void setComponentState(android.content.ComponentName name, int state) throws android.os.RemoteException;

public void setPackageFlag(java.lang.String pname, boolean isDisable) throws android.os.RemoteException;
public void disableComponent(android.content.ComponentName name) throws android.os.RemoteException;
}
