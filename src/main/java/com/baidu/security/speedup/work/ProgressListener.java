/*
 * Receives progress as two ints; AutoLaunchAppHelper passes items closed so far, then the total.
 */
package com.baidu.security.speedup.work;

public interface ProgressListener {
    public void onProgress(int i, int j);
}
