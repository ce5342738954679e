package com.baidu.security.foreground.traffic;

public interface TrafficExceptionDialogListener {

    // action: 0 continue, 1 trust, 2 close
    abstract void onAction(int action);

    /**
     * Called from the dialog's onStop, whichever way it was closed.
     */
    abstract void onDismiss();
}
