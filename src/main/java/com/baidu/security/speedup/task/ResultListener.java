/*
 * Receives a task's outcome count on the UI thread after it finishes.
 */
package com.baidu.security.speedup.task;

public interface ResultListener {
    void onResult(int result);
}
