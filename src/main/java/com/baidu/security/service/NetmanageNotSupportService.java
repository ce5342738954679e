/*
 * Service that, each time it is created, shows a one-button dialog built from the net_manage
 * string resources and then stops itself; it offers no binding.
 */
package com.baidu.security.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;

import com.baidu.security.R;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogFactory;

public class NetmanageNotSupportService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ConfirmDialog dialog = DialogFactory.createDialog(this,
                getString(R.string.net_manage_failed_title),
                getString(R.string.net_manage_not_support),
                getString(R.string.net_manage_failed_confirm), null);

        // The system-alert window type lets the dialog show from a service context, which has no
        // activity window.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        this.stopSelf();
    }
}
