/*
 * LoadRiskTask calls onTaskDone once loading finishes, then removes the callback.
 */
package com.baidu.security.scan;

public interface TaskCallback {

    void onTaskDone();
}
