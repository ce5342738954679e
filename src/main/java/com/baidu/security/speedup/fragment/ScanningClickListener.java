package com.baidu.security.speedup.fragment;

import android.view.View;

/**
 * Receives the acceleration click from ScanningHeadViewFragment.
 */
public interface ScanningClickListener {
    /**
     * Callback called when acceleration button click.
     */
    void onClick(View view);
}
