/*
 * Releases a waiting thread when removal of a package's data finishes, whether or not it
 * succeeded.
 */
package com.daldato.optimizer.utils;

import android.content.pm.IPackageDataObserver;

import java.util.concurrent.CountDownLatch;

final class RemoveCompletedObserver extends IPackageDataObserver.Stub {
    CountDownLatch latch;

    @Override
    public void onRemoveCompleted(String packageName, boolean succeeded) {
        latch.countDown();
    }
}
