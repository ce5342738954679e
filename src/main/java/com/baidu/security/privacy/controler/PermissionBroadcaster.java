package com.baidu.security.privacy.controler;

import android.content.Intent;

/**
 * PermissionBroadcaster updates permission's status by broadcasting
 * notification.
 * 
 */
final class PermissionBroadcaster extends Thread {
    final PermissionController controller;
    private int permissionType;

    /**
     * Constructs a new PermissionBroadcaster instance.
     * 
     * @param controller the permission controller
     * @param permissionType the permission type
     */
    public PermissionBroadcaster(PermissionController controller,
            int permissionType) {
        this.controller = controller;
        this.permissionType = permissionType;
    }

    public final void run() {
        try {
            // Waits 700 ms before broadcasting; an interrupt only cuts the wait short, and the
            // broadcast is still sent.
            sleep(700L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Intent permStateChange = new Intent();
        permStateChange.setAction("com.baidu.security.action.PERMISSION_STATE_CHANGED");
        permStateChange.putExtra("action_perm_type", permissionType);
        // Receivers get the action type under the "action_perm_type" extra.
        controller.context.sendBroadcast(permStateChange);
    }
}
