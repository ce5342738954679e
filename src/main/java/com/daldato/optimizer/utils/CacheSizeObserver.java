/*
 * Receives package statistics asynchronously and stores the cache size in sizes[0], adding the
 * external cache on API 11+ when includeExternal is set. It then releases the waiting thread
 * through the latch.
 */
package com.daldato.optimizer.utils;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Build;

import java.util.concurrent.CountDownLatch;

final class CacheSizeObserver extends IPackageStatsObserver.Stub {
    CountDownLatch latch;
    boolean includeExternal;
    long[] sizes;

    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
        if (succeeded && pStats != null) {
            sizes[0] = pStats.cacheSize;
            if (android.os.Build.VERSION.SDK_INT >= 11 && includeExternal) {
                sizes[0] += pStats.externalCacheSize;
            }

            // On API 17+, a cache of exactly 12288 or 4096 bytes counts as empty
            if (android.os.Build.VERSION.SDK_INT >= 17) {
                if (sizes[0] == 12288) {
                    sizes[0] = 0;

                } else if (sizes[0] == 4096) {
                    sizes[0] = 0;
                }
            }

        }
        // The latch is counted down even on failure so the waiter never blocks. In that case
        // sizes[0] keeps its earlier value.
        latch.countDown();
    }
}
