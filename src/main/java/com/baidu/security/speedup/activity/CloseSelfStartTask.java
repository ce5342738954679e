/*
 * Closes self-starting apps in one step, in the background. onPreExecute shows a cancellable
 * progress dialog and sets the activity state to 2. doInBackground registers a progress listener
 * on AutoLaunchAppHelper and closes the apps. onPostExecute dismisses the dialog, rebinds the
 * activity's items, refreshes the views and sets state 1. Progress travels from the helper through
 * CloseSelfStartProgressListener to postProgress and then onProgressUpdate. progressDialog is
 * created in onPreExecute, which AsyncTask runs before every callback that uses it.
 */
package com.baidu.security.speedup.activity;

import android.os.AsyncTask;
import android.widget.Button;

import com.baidu.security.R;
import com.baidu.security.speedup.view.ProgressDialog;
import com.baidu.security.speedup.work.AutoLaunchAppHelper;

/**
 * 一键关闭自启动异步任务
 */
final class CloseSelfStartTask extends AsyncTask<Button, Integer, Void> {

    /**
     * 正在停止的进度条
     */
    private ProgressDialog progressDialog;

    /**
     * 外部类实例
     */
    final SelfStartActivity activity;

    /**
     * @param activity {@link com.baidu.security.speedup.activity.CloseSelfStartTask#activity}
     */
    CloseSelfStartTask(final SelfStartActivity activity) {
        this.activity = activity;
    }

    /**
     * 供监听器发布进度
     */
    void postProgress(final Integer... values) {
        // publishProgress is protected in AsyncTask, so this package-private wrapper lets the
        // listener reach it.
        publishProgress(values);
    }

    @Override
    protected Void doInBackground(final Button... params) {
        AutoLaunchAppHelper helper =
                AutoLaunchAppHelper.getInstance(activity.appContext);
        helper.setListener(new CloseSelfStartProgressListener(this));

        // 终止自启动程序
        helper.closeAutoLaunchApps(false);
        return null;
    }

    @Override
    protected void onPostExecute(final Void item) {
        super.onPostExecute(item);
        progressDialog.dismiss();
        activity.adapter.setItems(activity.items);
        activity.adapter.notifyDataSetChanged();
        activity.refreshViews();
        SelfStartActivity.changeState(activity, 1);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // 开始开启进度条
        String title =
                activity.getApplicationContext().getResources()
                        .getString(R.string.selfstart_close_dialog_title);

        // 取消进度条事件
        progressDialog = new ProgressDialog(activity, title, true);
        progressDialog.setCancelListener(new CloseSelfStartCancelCallback(this));
        progressDialog.show();
        SelfStartActivity.changeState(activity, 2);
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        super.onProgressUpdate(values);

        // With nothing selected in the adapter, the dialog gets a total of 0 instead of the
        // reported total.
        if (activity.adapter.getSelectedCount() == 0) {
            progressDialog.updateProgress(values[0], 0);
        } else {
            progressDialog.updateProgress(values[0], values[1]);
        }
    }
}
