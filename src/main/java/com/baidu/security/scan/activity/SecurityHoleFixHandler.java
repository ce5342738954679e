/*
 * Main-thread handler that marks the security hole as fixed when any message arrives. It dismisses
 * the loading dialog if it is showing, saves the fixed flag in AppPrefs, shows a toast and closes
 * the detail screen with a slide-left animation.
 */
package com.baidu.security.scan.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.prefs.AppPrefs;

final class SecurityHoleFixHandler extends Handler{

    final SecurityHoleDetailActivity activity;

    SecurityHoleFixHandler(SecurityHoleDetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public final void handleMessage(final Message paramMessage) {
        if ((activity.loadingDialog != null) && (activity.loadingDialog.isShowing()))
            activity.loadingDialog.dismiss();
        AppPrefs appPrefs = new AppPrefs(activity);
        appPrefs.setSecurityHoleFixed(true);
        Toast.makeText(activity, R.string.system_security_hole_has_fixed_toast, Toast.LENGTH_SHORT).show();
        super.handleMessage(paramMessage);
        activity.finish();
        activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
    }

}
