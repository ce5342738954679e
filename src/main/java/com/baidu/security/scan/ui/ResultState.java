/*
 * Contract for each result screen: show it, refresh it on new data, and hide it before another
 * state takes over.
 */
package com.baidu.security.scan.ui;

public interface ResultState {
    void show();

    void refresh();

    void hide();
}
