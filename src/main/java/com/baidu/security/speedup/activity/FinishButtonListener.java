/*
 * Closes the activity with a left-slide transition when the final-state button is clicked. Clicks
 * from other views are ignored.
 */
package com.baidu.security.speedup.activity;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.speedup.fragment.FinalStateClickListener;

final class FinishButtonListener implements FinalStateClickListener{
    final AccelerationGuideActivity activity;
    FinishButtonListener(AccelerationGuideActivity activity){
        this.activity=activity;
    }
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_final_btn:
                activity.finish();
                // Called right after finish so the exit uses these animations instead of the
                // default ones.
                activity.overridePendingTransition(R.anim.enter_left_anim,
                        R.anim.exit_left_anim);

                break;
        default:
            break;
        }
    }

}
