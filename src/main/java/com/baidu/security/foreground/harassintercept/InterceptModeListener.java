/*
 * Handles a choice in the black-list intercept-mode dialog. It updates the activity's black button
 * label, its settings and its blackMode field together.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;

/*
 * 黑名单拦截方式监听器
 */
final class InterceptModeListener implements DialogInterface.OnClickListener {

    final CustomInterceptMode activity;

    InterceptModeListener(CustomInterceptMode activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position) {
        switch(position) {
            // Position 0 stores black status true with blackMode 0; position 1 stores false with
            // blackMode 1. Any other position leaves the label, setting and field unchanged.
            case 0:
                this.activity.blackButton.setText(
                        this.activity.getString(R.string.switch_custom_intercept));
                this.activity.settings.setBlackStatus(true);
                this.activity.blackMode = 0;
                break;

            case 1:
                this.activity.blackButton.setText(
                        this.activity.getString(R.string.switch_custom_never));
                this.activity.settings.setBlackStatus(false);
                this.activity.blackMode = 1;
                break;

            default:
                break;
        }

    }

}
