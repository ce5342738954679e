package com.baidu.security.speedup.fragment;

import android.view.View;

/**
 * Gets clicks from both buttons, so check the view id.
 */
public interface CompletedClickListener {
    /**
     * Callback called when deep clean or finish button click.
     */
    void onClick(View view);
}
