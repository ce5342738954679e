/*
 * Loads the self-start list off the UI thread. doInBackground stores the helper's loadItems
 * result, which depends on whether acceleration has happened, in activity.items. onPostExecute
 * hands the items to the activity and sets its state to 1. The Integer parameters are unused and
 * the result is always 0.
 */
package com.baidu.security.speedup.activity;

import android.os.AsyncTask;

import com.baidu.security.speedup.work.AutoLaunchAppHelper;

/**
 * 加载自启动列表异步任务
 */
final class LoadSelfStartTask extends AsyncTask<Integer, Integer, Integer> {

    /**
     * 外部类实例
     */
    final SelfStartActivity activity;

    /**
     * @param activity {@link com.baidu.security.speedup.activity.LoadSelfStartTask#activity}
     */
    LoadSelfStartTask(final SelfStartActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(final Integer... params) {
        activity.items =
                AutoLaunchAppHelper.getInstance(activity.appContext).loadItems(
                        AccelerationGuideActivity.isAccelerated());
        return 0;
    }

    @Override
    protected void onPostExecute(final Integer result) {
        super.onPostExecute(result);
        activity.setItems(activity.items);
        SelfStartActivity.changeState(activity, 1);
    }
}
