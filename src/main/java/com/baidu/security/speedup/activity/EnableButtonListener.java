/*
 * Handles the accelerate button. It hides the result items and slides the result fragment in over
 * the normal list. It then sends message 3, MainHandler's code for switching to the accelerating
 * state and starting acceleration, and records behaviour event 1008001.
 */
package com.baidu.security.speedup.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.speedup.fragment.ScanningClickListener;

final class EnableButtonListener implements ScanningClickListener{
    final AccelerationGuideActivity activity;
    EnableButtonListener(AccelerationGuideActivity activity){
        this.activity=activity;
    }
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.acceleration_btn_enable:
                activity.listResultFragment.hideItems();

                FragmentTransaction enableTransaction = activity.fragmentManager.beginTransaction();

                // The enter and exit animations apply to the hide and show added after this call
                // in the same transaction.
                enableTransaction.setCustomAnimations(R.anim.main_up_translate,
                        R.anim.main_down_translate);

                enableTransaction.hide(activity.normalListFragment);
                enableTransaction.show(activity.listResultFragment);

                enableTransaction.commit();

                activity.sendMessage(3);

                BehaviorDatabase.getInstance(activity).sendRecordNumber("1008001");
                break;
        default:
            break;
        }
    }

}
