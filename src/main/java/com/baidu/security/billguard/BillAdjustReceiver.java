/*
 * Keeps MainActivity's calibrate button in step with bill calibration broadcasts. The start action
 * disables the button and shows the adjusting text, and the finish action enables it again with
 * the normal label. Any other action is ignored.
 */
package com.baidu.security.billguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.security.R;

final class BillAdjustReceiver extends BroadcastReceiver {

    private final MainActivity activity;

    BillAdjustReceiver(MainActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // MainActivity.initScanMenu registers this receiver for exactly these two actions, and
        // ScanActivity's version never registers it.
        if (intent.getAction().equals("com.baidu.app.adjust.finish.bill")) {
            activity.scanMenuFragment.setButtonEnabled(true);
            activity.scanMenuFragment.setStatusText(activity.appContext
                                .getString(R.string.bill_calibrate_button));
        } else if (intent.getAction()
                        .equals("com.baidu.app.adjust.start.bill")) {
                        activity.scanMenuFragment.setButtonEnabled(false);
            activity.scanMenuFragment
                    .setStatusText(
                            activity.appContext
                                    .getString(R.string.bill_calibrate_button_adjusting));
        }
    }

}
