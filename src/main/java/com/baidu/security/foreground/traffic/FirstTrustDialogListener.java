/*
 * Callback fired from the first-trust dialog's onStop once it has closed.
 */
package com.baidu.security.foreground.traffic;

public interface FirstTrustDialogListener {
    abstract void onDismiss();
}
