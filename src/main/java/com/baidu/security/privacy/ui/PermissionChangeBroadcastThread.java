/*
 * Waits 700 ms on its own thread, then broadcasts the permission-state-changed action with the
 * permission type. PackageChangeReceiver turns that broadcast into a listener update.
 */
package com.baidu.security.privacy.ui;

import android.content.Intent;

final class PermissionChangeBroadcastThread extends Thread {
    private int permissionType;
    final PermSettingsActivity activity;

    public PermissionChangeBroadcastThread(PermSettingsActivity activity, int perm) {
        this.activity = activity;
        this.permissionType = perm;
    }

    @Override
    public final void run() {
        try {
            // An interrupt cuts the delay short, but the broadcast is still sent.
            Thread.sleep(700);
        }
        catch (InterruptedException em) {
            em.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setAction("com.baidu.security.action.PERMISSION_STATE_CHANGED");
        intent.putExtra("action_perm_type", this.permissionType);
        activity.sendBroadcast(intent);
    }
}
