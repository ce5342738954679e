/*
 * Client side of the prompt binder call. prompt() writes the interface token into a pooled Parcel,
 * makes a synchronous transaction with the stub's prompt code, and rethrows any exception the
 * remote side recorded in the reply. Both parcels are recycled in finally.
 */
package com.baidu.security.privacy;

import android.os.IBinder;

class IPermissionPrompt$Stub$Proxy implements com.baidu.security.privacy.IPermissionPrompt
{
private android.os.IBinder remote;
IPermissionPrompt$Stub$Proxy(android.os.IBinder remote)
{
this.remote = remote;
}

@Override
public IBinder asBinder()
{
return remote;
}

@Override
public void prompt() throws android.os.RemoteException
{
android.os.Parcel data = android.os.Parcel.obtain();
android.os.Parcel reply = android.os.Parcel.obtain();
try {
data.writeInterfaceToken("com.baidu.security.privacy.IPermissionPrompt");
remote.transact(IPermissionPrompt$Stub.TRANSACTION_prompt, data, reply, 0);
reply.readException();
}
finally {
reply.recycle();
data.recycle();
}
}
}
