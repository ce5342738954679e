/*
 * Callback that receives STATE_EMPTY, STATE_PREPARE or STATE_LIST whenever a result state reports
 * itself.
 */
package com.baidu.security.scan.ui;

public interface ResultStateListener {
    void onStateChanged(int state);
}
