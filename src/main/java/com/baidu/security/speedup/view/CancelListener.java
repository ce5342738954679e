/*
 * Callback that ProgressDialog invokes on cancellation, just before it dismisses itself.
 */
package com.baidu.security.speedup.view;

public interface CancelListener {

    public abstract void onCancel();

}
