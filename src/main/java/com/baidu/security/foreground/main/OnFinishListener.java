package com.baidu.security.foreground.main;

/**
 * The callback when animation finished.
 */
public interface OnFinishListener {

    /**
     * The callback when animation finished.
     */
    void onFinished();
}
