package com.baidu.security.foreground.main.fpslimitwidget.ballwidget;

/**
 * Called each time ProgressSprite sets its progress, including every animation frame.
 */
public interface ProgressListener {
    void onProgressChanged(int progress);
}
