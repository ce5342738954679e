/*
 * Click handler of a SpinnerButton. It makes sure the popup exists and is configured, then toggles
 * it open or closed.
 */
package com.baidu.security.privacy.view;

import android.view.View;

final class SpinnerClickListener implements View.OnClickListener {
    final SpinnerButton spinner;
    
    SpinnerClickListener(SpinnerButton spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onClick(View view) {
        spinner.initPopupWindow();
        spinner.DisplayPopupWindow();
    }
}
