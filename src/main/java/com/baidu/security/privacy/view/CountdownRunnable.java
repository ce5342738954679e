/*
 * Runs the deny countdown of a PermissionDialog. Each run shows the seconds left on the deny
 * button and posts itself again one second later, until a choice is made or the count runs out.
 */
package com.baidu.security.privacy.view;

final class CountdownRunnable implements Runnable {
    final PermissionDialog dialog;
    
    CharSequence text = null;
    
    CountdownRunnable(PermissionDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void run() {
        // Once decided is set by a click or by the timeout, any run still queued returns without
        // doing anything.
        if (!dialog.decided) {
            if (dialog.countdownSeconds > 0) {
                text = String.valueOf(dialog.denyText) + "(" + dialog.countdownSeconds + ")";
                dialog.denyButton.setText(text);
                dialog.handler.postDelayed(this, 1000L);
                dialog.countdownSeconds--;
            }
            // When the countdown runs out, deny automatically
            if (dialog.countdownSeconds <= 0) {
                dialog.decided = true;
                if (dialog.onClickListener != null) {
                    dialog.timedOut = true;
                    dialog.onClickListener.onClick(dialog, 0);
                    dialog.dismiss();
                }
            }
        }
    }

}
