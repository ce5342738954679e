/*
 * Server-side base for ISystemServer. An implementation extends it, and onTransact dispatches the
 * four call codes. Each case checks the interface token, reads the arguments in the order the
 * proxy wrote them, calls the matching method and writes a no-exception reply. asInterface returns
 * the local object when the binder lives in this process and otherwise wraps it in the proxy.
 */
package com.baidu.security.privacy;

public abstract class ISystemServer$Stub extends android.os.Binder implements com.baidu.security.privacy.ISystemServer
{
private static final java.lang.String DESCRIPTOR = "com.baidu.security.privacy.ISystemServer";

/**
 * Call codes are offsets from FIRST_CALL_TRANSACTION; a peer must use the same numbering, or calls
 * reach the wrong method.
 */
static final int TRANSACTION_setPackageFlag = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_setComponentState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
static final int TRANSACTION_enableComponent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
static final int TRANSACTION_disableComponent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

public ISystemServer$Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
public static com.baidu.security.privacy.ISystemServer asInterface(android.os.IBinder obj)
{
// A null binder yields null rather than a proxy.
if ((obj==null)) {
return null;
}
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
// In the same process the implementation itself is returned, so calls skip parceling entirely.
if (((iin!=null)&&(iin instanceof com.baidu.security.privacy.ISystemServer))) {
return ((com.baidu.security.privacy.ISystemServer)iin);
}
return new com.baidu.security.privacy.ISystemServer$Stub$Proxy(obj);
}
@Override
public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_setPackageFlag:
{
// enforceInterface throws SecurityException when the caller's token differs from DESCRIPTOR.
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
boolean _arg1;
// Any non-zero int becomes true, matching the proxy's 1 or 0.
_arg1 = (0!=data.readInt());
this.setPackageFlag(_arg0, _arg1);
reply.writeNoException();
return true;
}
case TRANSACTION_setComponentState: {
    data.enforceInterface(DESCRIPTOR);
    android.content.ComponentName _arg0;
    // A 0 marker means the proxy sent null and no ComponentName data follows, so nothing more is
    // read for it.
    if ((0 != data.readInt())) {
        _arg0 = android.content.ComponentName.CREATOR.createFromParcel(data);
    }
    else {
        _arg0 = null;
    }
    int _arg1;
    _arg1 = data.readInt();
    this.setComponentState(_arg0, _arg1);
    reply.writeNoException();
    return true;
}
case TRANSACTION_disableComponent: {
    data.enforceInterface(DESCRIPTOR);
    android.content.ComponentName _arg0;
    if ((0 != data.readInt())) {
        _arg0 = android.content.ComponentName.CREATOR.createFromParcel(data);
    }
    else {
        _arg0 = null;
    }
    this.disableComponent(_arg0);
    reply.writeNoException();
    return true;
}
case TRANSACTION_enableComponent: {
    data.enforceInterface(DESCRIPTOR);
    android.content.ComponentName _arg0;
    if ((0 != data.readInt())) {
        _arg0 = android.content.ComponentName.CREATOR.createFromParcel(data);
    }
    else {
        _arg0 = null;
    }
    this.enableComponent(_arg0);
    reply.writeNoException();
    return true;
}
}
// Codes not listed, including the standard ones Binder itself handles, are passed to
// Binder.onTransact.
return super.onTransact(code, data, reply, flags);
}
}
