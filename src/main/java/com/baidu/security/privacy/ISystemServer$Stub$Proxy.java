/*
 * Client-side proxy for ISystemServer. Each method writes the interface token and its arguments
 * into a pooled Parcel, sends a synchronous transaction with the matching code from
 * ISystemServer$Stub, and rethrows remote exceptions through readException. Both parcels are
 * recycled in finally. The order and encoding of the arguments must match what the stub's
 * onTransact reads.
 */
package com.baidu.security.privacy;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;

class ISystemServer$Stub$Proxy implements com.baidu.security.privacy.ISystemServer
{
private android.os.IBinder remote;
ISystemServer$Stub$Proxy(android.os.IBinder remote)
{
this.remote = remote;
}
@Override
public IBinder asBinder()
{
return remote;
}

@Override
public void setPackageFlag(java.lang.String pname, boolean isDisable) throws android.os.RemoteException
{
android.os.Parcel data = android.os.Parcel.obtain();
android.os.Parcel reply = android.os.Parcel.obtain();
try {
data.writeInterfaceToken("com.baidu.security.privacy.ISystemServer");
data.writeString(pname);
// The boolean travels as 1 or 0; the stub treats any non-zero value as true.
data.writeInt(((isDisable)?(1):(0)));
remote.transact(ISystemServer$Stub.TRANSACTION_setPackageFlag, data, reply, 0);
// Rethrows an exception that the remote implementation wrote into the reply; a failed transact
// throws RemoteException before this line.
reply.readException();
}
finally {
reply.recycle();
data.recycle();
}
}
@Override
public void enableComponent(ComponentName name) throws RemoteException {
    android.os.Parcel data = android.os.Parcel.obtain();
    android.os.Parcel reply = android.os.Parcel.obtain();
    try {
        data.writeInterfaceToken("com.baidu.security.privacy.ISystemServer");
        // Null marker: 1 followed by the flattened ComponentName, or 0 alone for null; the stub
        // reads the marker and passes null on through.
        if ((name != null)) {
            data.writeInt(1);
            name.writeToParcel(data, 0);
        }
        else {
            data.writeInt(0);
        }
        remote.transact(ISystemServer$Stub.TRANSACTION_enableComponent, data, reply, 0);
        reply.readException();
    }
    finally {
        reply.recycle();
        data.recycle();
    }
}
@Override
public void disableComponent(ComponentName name) throws RemoteException {
    android.os.Parcel data = android.os.Parcel.obtain();
    android.os.Parcel reply = android.os.Parcel.obtain();
    try {
        data.writeInterfaceToken("com.baidu.security.privacy.ISystemServer");
        if ((name != null)) {
            data.writeInt(1);
            name.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
        remote.transact(ISystemServer$Stub.TRANSACTION_disableComponent, data, reply, 0);
        reply.readException();
    }
    finally {
        reply.recycle();
        data.recycle();
    }
    
}
@Override
public void setComponentState(ComponentName name, int state) throws RemoteException {
    android.os.Parcel data = android.os.Parcel.obtain();
    android.os.Parcel reply = android.os.Parcel.obtain();
    try {
        data.writeInterfaceToken("com.baidu.security.privacy.ISystemServer");
        if ((name != null)) {
            data.writeInt(1);
            name.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
        // Written after the component because the stub reads it in that order; with a null name,
        // the state directly follows the 0 marker.
        data.writeInt(state);
        remote.transact(ISystemServer$Stub.TRANSACTION_setComponentState, data, reply, 0);
        reply.readException();
    }
    finally {
        reply.recycle();
        data.recycle();
    }
}
}
