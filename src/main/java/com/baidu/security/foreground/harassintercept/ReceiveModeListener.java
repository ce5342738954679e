/*
 * Handles a choice in the receive-mode dialog. It updates the activity's white button label, white
 * status setting and whiteMode field together.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;

/*
 * 接受方式监听器
 */
final class ReceiveModeListener implements DialogInterface.OnClickListener {

    final CustomInterceptMode activity;
    ReceiveModeListener(CustomInterceptMode activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface dialog, int position) {
        switch(position) {
            // The status is the reverse of InterceptModeListener's. Position 0 stores white status
            // false with whiteMode 0, and position 1 stores true with whiteMode 1, under the same
            // "never" label.
            case 0:
                this.activity.whiteButton.setText(this.activity.getString(R.string.switch_custom_receive));
                this.activity.settings.setWhiteStatus(false);
                this.activity.whiteMode = 0;
                break;
            case 1:
                this.activity.whiteButton.setText(this.activity.getString(R.string.switch_custom_never));
                this.activity.settings.setWhiteStatus(true);
                this.activity.whiteMode = 1;
                break;
            default:
                break;
        }
    }

}
