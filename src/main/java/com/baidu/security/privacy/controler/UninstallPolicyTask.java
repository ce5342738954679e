package com.baidu.security.privacy.controler;

import android.util.Log;

import com.baidu.security.privacy.policy.Policy;

import java.util.Iterator;
import java.util.List;

final class UninstallPolicyTask implements Runnable {
    final UninstallService service;

    UninstallPolicyTask(UninstallService service) {
        this.service = service;
    }

    public final void run() {
        // The service lock covers both reading the list and removing from it. The handler message
        // is sent after the lock is released, and it is sent even when nothing was removed.
        synchronized(this.service.lock) {
            List policies = this.service.helper.getPolicies();
            if (policies != null && this.service.packageName != null) {
                Iterator iterator = policies.iterator();

                while(iterator.hasNext()) {
                    Policy policy = (Policy)iterator.next();
                    // Policies are matched by uid alone; packageName only has to be non-null and
                    // is used in the log.
                    if (this.service.uid == policy.getUid()) {
                    	Log.d("Service","java====remove policy id: " + policy.getUid() + " packageName: " +this.service.packageName + "uid = " + this.service.uid);
                        this.service.helper.deletePolicy(policy);
                    }
                }
            }
        }

        this.service.handler.sendEmptyMessage(0);
    }
}
