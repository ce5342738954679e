/*
 * Server-side base for the prompt interface; subclasses implement prompt(). onTransact answers the
 * descriptor query; for the prompt code it checks the caller's interface token, calls prompt() and
 * writes a no-exception reply. Any other code goes to Binder. attachInterface lets
 * queryLocalInterface hand back this object within the same process.
 */
package com.baidu.security.privacy;

public abstract class IPermissionPrompt$Stub extends android.os.Binder implements com.baidu.security.privacy.IPermissionPrompt
{
private static final java.lang.String DESCRIPTOR = "com.baidu.security.privacy.IPermissionPrompt";
static final int TRANSACTION_prompt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);


public IPermissionPrompt$Stub()
{
this.attachInterface(this, DESCRIPTOR);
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
case TRANSACTION_prompt:
{
data.enforceInterface(DESCRIPTOR);
this.prompt();
reply.writeNoException();
return true;
}
}
return super.onTransact(code, data, reply, flags);
}
}
