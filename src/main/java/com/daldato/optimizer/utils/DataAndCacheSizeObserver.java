/*
 * Stores data plus cache size in sizes[0] when stats arrive successfully. On failure sizes[0] is
 * left untouched, and the latch is always counted down.
 */
package com.daldato.optimizer.utils;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import java.util.concurrent.CountDownLatch;

final class DataAndCacheSizeObserver extends IPackageStatsObserver.Stub {
    CountDownLatch latch;
    long[] sizes;

    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
        if (succeeded && pStats != null) {
            sizes[0] = pStats.dataSize + pStats.cacheSize;
        }
        latch.countDown();
    }
}
