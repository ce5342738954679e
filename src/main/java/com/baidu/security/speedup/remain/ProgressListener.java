/*
 * Callback that receives the total item count and how many are done.
 */
package com.baidu.security.speedup.remain;

abstract class ProgressListener {
    ProgressListener() {
    }

    public abstract void onProgress(int max, int current);
}
