/*
 * Callback that SelfStartTaskListener notifies with each self-start task status code.
 */
package com.baidu.security.speedup.activity;

public interface SelfStartStatusListener {
    public void onSelfStartState(int state);
}
