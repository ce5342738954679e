/*
 * Stores the package's code size in sizes[0] on success and always counts down the latch, so the
 * waiting caller resumes even when the query fails.
 */
package com.daldato.optimizer.utils;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import java.util.concurrent.CountDownLatch;

final class CodeSizeObserver extends IPackageStatsObserver.Stub {
    CountDownLatch latch;
    long[] sizes;

    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
        if (succeeded && pStats != null) {
            sizes[0] = pStats.codeSize;
        }
        latch.countDown();
    }
}
