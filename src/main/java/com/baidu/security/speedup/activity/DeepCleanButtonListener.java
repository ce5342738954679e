/*
 * Handles the two completion-screen buttons. Deep clean sends message 4, MainHandler's deep-clean
 * code, and records behaviour event 1008005. Finish closes the activity with a left-slide
 * transition.
 */
package com.baidu.security.speedup.activity;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.speedup.fragment.CompletedClickListener;

final class DeepCleanButtonListener implements CompletedClickListener{
    final AccelerationGuideActivity activity;
    DeepCleanButtonListener(AccelerationGuideActivity activity){
        this.activity=activity;
    }
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_deepclean_btn:
                activity.sendMessage(4);
                BehaviorDatabase.getInstance(activity).sendRecordNumber("1008005");
                break;
            case R.id.click_finish_btn:
                activity.finish();
                // The transition override comes right after finish so that it applies to this
                // exit.
                activity.overridePendingTransition(R.anim.enter_left_anim,
                        R.anim.exit_left_anim);
                break;
        default:
            break;
        }
    }

}
