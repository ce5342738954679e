package com.baidu.security.speedup.fragment;

import android.view.View;

/**
 * Receives the final button click from FinalStateHeadViewFragment.
 */
public interface FinalStateClickListener {
    /**
     * Callback called when final button click.
     */
    void onClick(View view);
}
