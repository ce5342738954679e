package com.baidu.security.speedup.fragment;

import android.view.View;

/**
 * Receives the cancel click forwarded by AcceleratingHeadViewFragment.
 */
public interface AcceleratingClickListener {
    /**
     * Callback called when cancel button click.
     */
    void onClick(View view);
}
