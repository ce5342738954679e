/*
 * Runnable that hides the hint of its IndexView when it runs.
 */
package com.baidu.security.foreground.harassintercept;

final class IndexViewUpdater implements Runnable {
    final IndexView view;

    private IndexViewUpdater(IndexView indexView) {
        this.view = indexView;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    IndexViewUpdater(IndexView indexView, byte marker) {
        this(indexView);
    }

    @Override
    public final void run() {
        this.view.hideHint();
    }
}
