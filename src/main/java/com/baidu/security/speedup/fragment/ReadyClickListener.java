package com.baidu.security.speedup.fragment;

import android.view.View;

/**
 * Receives the accelerate click from ReadyHeadViewFragment.
 */
public interface ReadyClickListener {
    /**
     * Callback called when accelerate button click.
     */
    void onClick(View view);
}
