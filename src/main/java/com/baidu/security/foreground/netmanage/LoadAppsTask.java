/*
 * Loads the installed-app list off the UI thread, then fills the screen. doInBackground asks
 * InstalledAppFilter for the filtered items and keeps them in a field. onPostExecute runs on the
 * UI thread: it sorts the items, gives them to the adapter, attaches the adapter on the first run,
 * and applies the engine state to the banner and rows. Last, it swaps the progress view for the
 * list.
 */
package com.baidu.security.foreground.netmanage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.background.firewall.InstalledAppFilter;
import com.baidu.security.common.Logger;
import com.baidu.security.privacy.PermissionPromptService;
import com.baidu.security.privacy.controler.PrivacyController;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 加载已安装的app列表
 *
 */
final class LoadAppsTask extends AsyncTask {

    final NetManageActivity activity;

    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs the second only after
     * the first completes.
     */
    private ArrayList apps;

    LoadAppsTask(NetManageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        Logger.debug("___ferro____isFirstNetManage___start___isNetGray__");
        InstalledAppFilter appFilter = new InstalledAppFilter(activity);
        // Runs on the worker thread; nothing here touches views.
        apps = appFilter.getFilteredApps();
        Logger.debug("___ferro____lArrayList___end__");
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        // o is null here because doInBackground always returns null.
        super.onPostExecute((Void) o);
        // Sorted before setApps so the adapter gets enabled items first, then names in locale
        // order.
        Collections.sort(apps, NetManageActivity.appComparator);
        activity.adapter.setApps(apps);
        // setAdapter is called only once per activity; later loads just notify the attached
        // adapter.
        if (!activity.adapterSet) {
            activity.listView.setAdapter(activity.adapter);
            activity.adapterSet = true;
        } else {
            activity.adapter.notifyDataSetChanged();
        }
        // With state -1, PermissionPromptService is started before the banner is updated.
        if (PrivacyController.getInstance(activity).getEngineState() == -1) {
            activity.startService(new Intent(activity, PermissionPromptService.class));
        }

        long startTime = System.currentTimeMillis();
        int state = PrivacyController.getInstance(activity).getEngineState();
        Logger.debug("____ferro___NetManage_getEngineState time = " + (System.currentTimeMillis() - startTime));
        Logger.debug("____ferro___NetManage_EVENT_REFRESH_ROOTVIEW state " + state);

        // Same mapping as EngineStatusReceiver.onReceive. -1 dims the rows and makes the banner
        // open the root dialog, and 1 shows progress text only. 0 enables the rows when network
        // management is supported, -2 links to app settings, and other values change nothing.
        switch (state) {
            case -1: {
                Logger.debug("____ferro___NetManage_state____ENGINE_STATE_NO_ROOT___");
                activity.rootView.setVisibility(View.VISIBLE);
                activity.rootText.setText(R.string.noroot_netmanage);
                activity.rootView.setOnClickListener(new DialogClickListener(activity));
                activity.adapter.setDimmed(true);
                activity.adapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                Logger.debug("____ferro___NetManage_state____ENGINE_STATE_STARTING___");
                activity.rootView.setVisibility(View.VISIBLE);
                activity.rootText.setText(R.string.get_root_doing);
                activity.rootView.setOnClickListener(null);
                // Case 1 leaves the dimmed flag untouched; in a new adapter it starts false.
                break;
            }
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
            case -2: {
                activity.rootView.setVisibility(View.VISIBLE);
                activity.rootText.setText(R.string.insdcard_netmanage);
                activity.rootView.setOnClickListener(new AppSettingsClickListener(activity, Build.VERSION.SDK_INT));
                activity.adapter.setDimmed(true);
                activity.adapter.notifyDataSetChanged();
                break;
            }
            default: {
                break;
            }
        }

        // The list becomes visible only now, after the adapter holds items.
        activity.progressView.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);

    }
}
