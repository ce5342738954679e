/*
 * Handles clicks for AccelerationGuideActivity. A click on the acceleration button swaps the
 * activity's normal list fragment for its result fragment with a slide animation, schedules a
 * delayed message on the activity and records a behavior number. Every other view id is ignored.
 */
package com.baidu.security.speedup.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.speedup.fragment.ReadyClickListener;
import com.baidu.security.database.BehaviorDatabase;

/**
 * 处理页面事件
 */
final class AccelerationGuideClickListener implements ReadyClickListener {

    /**
     * 外部类实例
     */
    final AccelerationGuideActivity activity;

    /**
     * @param activity {@link com.baidu.security.speedup.activity.AccelerationGuideClickListener#activity}
     */
    AccelerationGuideClickListener(final AccelerationGuideActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(final View v) {

        switch (v.getId()) {

            // 点击空闲一键加速
            case R.id.click_acceleration_btn:
                // Runs before the transaction, so the result fragment's items are already hidden
                // when the fragment becomes visible.
                activity.listResultFragment.hideItems();
                FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.main_up_translate, R.anim.main_down_translate);
                transaction.hide(activity.normalListFragment);
                transaction.show(activity.listResultFragment);
                transaction.commit();
                // Message code 3 is posted through the activity's own helper with a one-second
                // delay, and the activity handles it.
                activity.sendDelayedMessage(3, 1000L);
                BehaviorDatabase.getInstance(activity).sendRecordNumber("1008001");
                break;

            default:
                break;
        }
    }
}
