/*
 * Callback interface with a single method that receives the clicked view.
 */
package com.baidu.security.speedup.view;

import android.view.View;

public interface ViewClickListener {
    public void onClick(View v);
}
