/*
 * Handles the end of engine start-up for the main activity. It clears the static engineStarting
 * flag and the medical preference, then swaps the start button and scan hint for the engine
 * loading view. It refreshes the engine views and head and restarts the progress animation, sized
 * from progressTotal. After 500 ms it posts EngineReadyPostRunnable to call onEngineReady.
 */
package com.baidu.security.foreground.main;

final class EngineStartListener
    implements OnFinishListener
{
    final SecurityMainActivity activity;

    EngineStartListener(SecurityMainActivity mainActivty)
    {
        activity = mainActivty;
    }

    @Override
    public final void onFinished()
    {
        SecurityMainActivity.engineStarting = false;
        if(activity.appPreferences != null)
            activity.appPreferences.setMedical(false);
        activity.startEngineButton.setEnabled(false);
        // 8 is View.GONE and 0 is View.VISIBLE, so both hint views leave the layout while the
        // loading view appears.
        activity.scanHintView.setVisibility(8);
        activity.scanHintIcon.setVisibility(8);
        activity.engineLoadingView.setVisibility(0);
        SecurityMainActivity.access$11300(activity);
        SecurityMainActivity.access$11400(activity);
        activity.refreshEngineViews();
        SecurityMainActivity.access$15800(activity, activity.engineState);
        activity.updateEngineHead();
        SecurityMainActivity.access$9200(activity, 203);
        // stop must come first, because ProgressAnimator.start does nothing while an animation is
        // still running.
        activity.progressAnimator.stop();
        activity.progressAnimator.start(SecurityMainActivity.access$3100(activity, activity.progressTotal));
        activity.handler.postDelayed(new EngineReadyPostRunnable(this), 500L);
    }
}
