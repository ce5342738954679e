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
        // Only the enable button acts; other ids fall through.
        switch (v.getId()) {
            case R.id.acceleration_btn_enable:
                // The result list is reset before it is shown again.
                activity.listResultFragment.reset();

                FragmentTransaction enableTransaction = activity.fragmentManager.a();

                // Animations are set before the fragment calls, because they apply only to
                // operations added after them.
                enableTransaction.setCustomAnimations(R.anim.main_up_translate,
                        R.anim.main_down_translate);

                enableTransaction.b(activity.normalListFragment);
                enableTransaction.c(activity.listResultFragment);

                enableTransaction.b();

                // Navigation to 3 happens after the transaction is set up.
                AccelerationGuideActivity.navigate(activity, 3);

                BehaviorDatabase.getInstance(activity).sendRecordNumber("1008001");
                break;
        default:
            break;
        }
    }

}
