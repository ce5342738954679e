/*
 * Binder interface with a single call, prompt().
 */
package com.baidu.security.privacy;

public interface IPermissionPrompt extends android.os.IInterface
{
public void prompt() throws android.os.RemoteException;
}
