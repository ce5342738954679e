/*
 * Stores the sum of code, data and cache sizes in sizes[0] on success, then always counts down the
 * latch so the waiting caller can continue.
 */
package com.daldato.optimizer.utils;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import java.util.concurrent.CountDownLatch;

final class TotalSizeObserver extends IPackageStatsObserver.Stub {
    CountDownLatch latch;
    long[] sizes;

    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
        if (succeeded && pStats != null) {
            sizes[0] = pStats.codeSize + pStats.dataSize + pStats.cacheSize;
        }
        latch.countDown();
    }
}
