/*
 * Maps the exception dialog's buttons to listener actions 0, 1 and 2 for continue, trust and
 * close. With no listener set, a click does nothing, not even dismiss.
 */
package com.baidu.security.foreground.traffic;

import android.view.View;

import com.baidu.security.R;

final class TrafficExceptionDialogClickListener implements View.OnClickListener {
    final TrafficExceptionDialog dialog;

    TrafficExceptionDialogClickListener(TrafficExceptionDialog owner) {
        dialog = owner;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.listener == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.continue_use_btn: {
                dialog.dismiss();
                dialog.listener
                        .onAction(0);
                break;
            }
            case R.id.trust_app_btn: {
                // Unlike the other two buttons, trust reports before dismissing. That way the
                // add-app dialog it may open is already showing when the dismissal decides whether
                // to finish the activity.
                dialog.listener
                        .onAction(1);
                dialog.dismiss();
                break;
            }
            case R.id.close_btn: {
                dialog.dismiss();
                dialog.listener
                        .onAction(2);
                break;
            }
            default:
                break;
        }
    }

}
