/*
 * Callback for cleaning progress, given as the total item count and the number cleaned so far.
 */
package com.baidu.security.speedup.work;

public interface CleanProgressListener {
    void onProgress(int total, int cleaned);
}
