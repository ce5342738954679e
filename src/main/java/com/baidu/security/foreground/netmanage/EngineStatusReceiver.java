/*
 * Listens for the engine-status-changed broadcast and updates the activity's banner and the
 * adapter's dimmed state from PrivacyController's engine state. register is called from onCreate
 * and unregister from onDestroy. Its state-to-UI switch matches the one in
 * LoadAppsTask.onPostExecute case for case, so later state changes refresh the screen the same way
 * the first load does.
 */
package com.baidu.security.foreground.netmanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.common.Logger;
import com.baidu.security.privacy.controler.PrivacyController;

/**
 * 响应引擎状态变化的广播
 *
 */
final class EngineStatusReceiver extends BroadcastReceiver {
    final NetManageActivity activity;

    EngineStatusReceiver(NetManageActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Must run before unregister, which throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    public void register() {
        // 注册广播，来响应引擎状态的变化
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.security.action.INTENT_ENGINE_STATUS_CHANGED");
        activity.registerReceiver(this, intentFilter);
    }

    public void unregister() {
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.baidu.security.action.INTENT_ENGINE_STATUS_CHANGED".equals(action)) {
            Logger.debug("__ferro_onReceive: engineState= "
                    + PrivacyController.getInstance(activity).getEngineState());
            long startTime = System.currentTimeMillis();
            // The state is read once for the log line above and again here, with the second read
            // timed for the debug log.
            int state = PrivacyController.getInstance(activity).getEngineState();
            Logger.debug("____ferro___NetManage_getEngineState time = " + (System.currentTimeMillis() - startTime));
            Logger.debug("____ferro___NetManage_EVENT_REFRESH_ROOTVIEW state " + state);
            switch (state) {
                // State logged as NO_ROOT: the banner shows the no-root message, tapping it opens
                // the root dialog, and the rows are dimmed.
                case -1: {
                    Logger.debug("____ferro___NetManage_state____ENGINE_STATE_NO_ROOT___");
                    activity.rootView.setVisibility(View.VISIBLE);
                    activity.rootText.setText(R.string.noroot_netmanage);
                    activity.rootView.setOnClickListener(new DialogClickListener(activity));
                    activity.adapter.setDimmed(true);
                    activity.adapter.notifyDataSetChanged();
                    break;
                }
                // State logged as STARTING: the banner shows progress text with no click action,
                // and the dimmed flag is left as it was.
                case 1: {
                    Logger.debug("____ferro___NetManage_state____ENGINE_STATE_STARTING___");
                    activity.rootView.setVisibility(View.VISIBLE);
                    activity.rootText.setText(R.string.get_root_doing);
                    activity.rootView.setOnClickListener(null);
                    break;
                }
                // State logged as RUNNING: the rows are enabled and the banner hidden only if
                // AppPrefs reports network management as supported. Otherwise the banner explains
                // that it is unsupported and the rows stay dimmed.
                case 0: {
                    Logger.debug("____ferro___NetManage_state____ENGINE_STATE_RUNNING___");
                    if (!activity.netFeatureChecker.isSupportNetManage()) {
                        activity.rootView.setVisibility(View.VISIBLE);
                        activity.rootText.setText(R.string.net_manage_not_support);
                        activity.rootView.setOnClickListener(null);
                        activity.adapter.setDimmed(true);
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        activity.rootView.setVisibility(View.GONE);
                        activity.adapter.setDimmed(false);
                        activity.adapter.notifyDataSetChanged();
                    }
                    Logger.debug("____ferro__mIsGray___" + activity.adapter.isDimmed());
                    break;
                }
                // The banner shows the sdcard message and tapping it opens app settings through
                // AppSettingsClickListener; the rows are dimmed.
                case -2: {
                    activity.rootView.setVisibility(View.VISIBLE);
                    activity.rootText.setText(R.string.insdcard_netmanage);
                    activity.rootView
                            .setOnClickListener(new AppSettingsClickListener(activity, Build.VERSION.SDK_INT));
                    activity.adapter.setDimmed(true);
                    activity.adapter.notifyDataSetChanged();
                    break;
                }
                // Any other state leaves the banner and the rows unchanged.
                default: {
                    break;
                }
            }
        }
    }
}
