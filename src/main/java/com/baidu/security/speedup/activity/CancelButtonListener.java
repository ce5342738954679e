/*
 * Handles the cancel button on the acceleration screen: it hides the result list, brings back the
 * normal list with an upward slide, and restarts the scan. Other view ids are ignored.
 */
package com.baidu.security.speedup.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.speedup.fragment.AcceleratingClickListener;

final class CancelButtonListener implements AcceleratingClickListener {
    final AccelerationGuideActivity activity;
    CancelButtonListener(AccelerationGuideActivity activity){
        this.activity=activity;
    }
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // The hide runs in its own transaction with no custom animation, so only the show
                // below slides in.
                FragmentTransaction hideTransaction = activity.fragmentManager.beginTransaction();
                hideTransaction.hide(activity.listResultFragment);
                hideTransaction.commit();

                FragmentTransaction showTransaction = activity.fragmentManager.beginTransaction();
                // setCustomAnimations applies only to operations added after it in this
                // transaction, so it has to come before show.
                showTransaction.setCustomAnimations(R.anim.main_up_translate,
                        R.anim.main_up_translate);
                showTransaction.show(activity.normalListFragment);
                showTransaction.commit();

                activity.restartScan();
                break;
        default:
            break;
        }
    }

}
