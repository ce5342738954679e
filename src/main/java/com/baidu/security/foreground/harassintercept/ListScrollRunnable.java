/*
 * Scrolls modeScrollView down by 30 pixels per run and reposts itself on activity.handler until
 * the bottom is reached or a step no longer moves the view. The scrollable distance is the content
 * height minus the visible height, cached in modeConfig so that a later run measuring 0 reuses the
 * last non-zero value.
 */
package com.baidu.security.foreground.harassintercept;

final class ListScrollRunnable implements Runnable {
    final IntercepterModeActivity activity;

    ListScrollRunnable(IntercepterModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.modeLayout.getMeasuredHeight();
        activity.modeScrollView.getHeight();
        // 整个scrollview里的内容的高度
        int height = activity.modeLayout.getMeasuredHeight()
                // 可见区域的高度
                - activity.modeScrollView.getHeight();

        // 高度差为0时使用之前保存的滚动距离，否则保存当前的滚动距离
        if (height == 0) {
            height = activity.modeConfig.getDiffHeight();
        } else {
            activity.modeConfig.setDiffHeight(height);
        }
        // A distance of 0 or less leaves nothing to scroll, so no step is taken and nothing is
        // reposted.
        if (height > 0) {
            int before = activity.modeScrollView.getScrollY();
            // 一次向下滚动30个像素点
            activity.modeScrollView.scrollBy(0, 30);

            // 如果已经滚动到最底端，则结束线程，否则继续向下滚动
            if (activity.modeScrollView.getScrollY() == height
                    || activity.modeScrollView.getScrollY() == before) {
                // The loop ends because nothing is reposted; the interrupt only sets the current
                // thread's flag.
                Thread.currentThread().interrupt();
            } else {
                // Delay 0 queues the next step on the handler rather than looping here.
                activity.handler.postDelayed(this, 0);
            }
        }
    }

}
