/*
 * Sets the drop image of TrafficControlActivity from its progressState. States 0 and 5 get still
 * drawables. States 1 to 4 get animation drawables, which are started and kept in
 * progressAnimation so StopAnimationRunnable can stop them later. Any other state leaves the image
 * unchanged, and the code touches views, so it must run on the UI thread.
 */
package com.baidu.security.foreground.traffic;

import android.graphics.drawable.AnimationDrawable;

import com.baidu.security.R;

final class DropAnimationRunnable implements Runnable {
    final TrafficControlActivity activity;

    DropAnimationRunnable(TrafficControlActivity paramTrafficControlActivity) {
        this.activity = paramTrafficControlActivity;
    }

    public final void run() {
        // States 1 to 4 map to the eighty, sixty, forty and twenty animations in that order.
        switch (this.activity.progressState) {
            case 0:
                this.activity.progressImage.setBackgroundResource(R.drawable.drop_0);
                break;
            case 1:
                this.activity.progressImage.setBackgroundResource(R.drawable.traffic_drop_anim_eighty);
                // The cast requires the resource to be an animation drawable; getBackground
                // returns the drawable just set.
                this.activity.progressAnimation = ((AnimationDrawable) this.activity.progressImage.getBackground());
                this.activity.progressAnimation.start();
                break;
            case 2:
                this.activity.progressImage.setBackgroundResource(R.drawable.traffic_drop_anim_sixty);
                this.activity.progressAnimation = ((AnimationDrawable) this.activity.progressImage.getBackground());
                this.activity.progressAnimation.start();
                break;
            case 3:
                this.activity.progressImage.setBackgroundResource(R.drawable.traffic_drop_anim_fourty);
                this.activity.progressAnimation = ((AnimationDrawable) this.activity.progressImage.getBackground());
                this.activity.progressAnimation.start();
                break;
            case 4:
                this.activity.progressImage.setBackgroundResource(R.drawable.traffic_drop_anim_twenty);
                this.activity.progressAnimation = ((AnimationDrawable) this.activity.progressImage.getBackground());
                this.activity.progressAnimation.start();
                break;
            case 5:
                // A still image like case 0; progressAnimation keeps whatever it held before.
                this.activity.progressImage.setBackgroundResource(R.drawable.drop_6);
                break;
            default:
                break;
        }
    }
}
