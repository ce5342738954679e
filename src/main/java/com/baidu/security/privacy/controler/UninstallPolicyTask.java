/*
 * Deletes every stored policy whose uid equals the uid captured from the service, holding the
 * service's lock so other code that synchronizes on the same lock cannot interleave, and then
 * sends message 0 to the service's handler once the scan ends.
 */
package com.baidu.security.privacy.controler;

import android.util.Log;

import com.baidu.security.privacy.policy.Policy;

import java.util.Iterator;
import java.util.List;

final class UninstallPolicyTask implements Runnable {
    final UninstallService service;
    final String packageName;
    final int uid;

    /**
     * The package name and uid are copied here, so later changes to the service's fields do not
     * affect this run.
     */
    UninstallPolicyTask(UninstallService service) {
        this.service = service;
        this.packageName = service.packageName;
        this.uid = service.uid;
    }

    public final void run() {
        synchronized(this.service.lock) {
            List policies = this.service.helper.getPolicies();
            if (policies != null && this.packageName != null) {
                Iterator iterator = policies.iterator();

                while(iterator.hasNext()) {
                    Policy policy = (Policy)iterator.next();
                    if (this.uid == policy.getUid()) {
                    	Log.d("Service","java====remove policy id: " + policy.getUid() + " packageName: " +this.packageName + "uid = " + this.uid);
                        this.service.helper.deletePolicy(policy);
                    }
                }
            }
        }

        this.service.handler.sendEmptyMessage(0);
    }
}
