/*
 * Receives status codes as a task is created, starts and finishes.
 */
package com.baidu.security.speedup.task;

public interface StatusListener {
    void onStatus(int status);
}
