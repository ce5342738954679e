/*
 * Handles the allow row of a SpinnerButton popup. It notifies the popup listener when one is set,
 * and it closes the popup in either case.
 */
package com.baidu.security.privacy.view;

import android.view.View;

final class SpinnerAllowClickListener implements android.view.View.OnClickListener {
    final SpinnerButton spinner;
    
    SpinnerAllowClickListener(SpinnerButton spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onClick(View view) {
        if (spinner.mPopupOnClickListener != null) {
            spinner.mPopupOnClickListener.onAllow();
        }
        
        if (spinner.mPopupWindow != null) {
            spinner.mPopupWindow.dismiss();
        }
    }
}
