package com.baidu.security.speedup.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Storage mounted or removed while the deep clean screen is open: the scan starts again on the
 * new state.
 */
final class StorageReceiver extends BroadcastReceiver {
    final DeepCleanActivity activity;

    private StorageReceiver(DeepCleanActivity activity) {
        this.activity = activity;
    }

    StorageReceiver(DeepCleanActivity activity, byte unused) {
        this(activity);
    }

    final void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        activity.registerReceiver(this, filter);
    }

    final void unregister() {
        activity.unregisterReceiver(this);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        DeepCleanActivity.restartScan(activity);
    }
}
