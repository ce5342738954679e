/*
 * Cleans the selected processes in the background and reports the result. onPreExecute shows a
 * cancellable dialog. doInBackground registers a progress listener, clears any earlier cancel on
 * ProcessCleanHelper, runs cleanSelected, recounts the adapter's selection and builds the summary
 * text. onPostExecute refreshes the activity and shows that text as a toast. Progress arrives as
 * (now, total) through ProcessCleanProgressListener.
 */
package com.baidu.security.speedup.activity;

import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.speedup.util.AppLogger;
import com.baidu.security.speedup.util.SizeFormatter;
import com.baidu.security.speedup.view.ProgressDialog;
import com.baidu.security.speedup.work.ProcessCleanHelper;

/**
 * 执行清理的异步任务
 */
final class ProcessCleanTask extends AsyncTask<Button, Integer, String> {

    /**
     * 正在显示的进度条
     */
    ProgressDialog progressDialog = null;

    /**
     * 外部类实例
     */
    final ProcessCleanActivity activity;

    /**
     * @param activity {@link com.baidu.security.speedup.activity.ProcessCleanTask#activity}
     */
    ProcessCleanTask(final ProcessCleanActivity activity) {
        this.activity = activity;
    }

    /**
     * 供监听器发布进度
     */
    void postProgress(final Integer... values) {
        publishProgress(values);
    }

    @Override
    protected String doInBackground(final Button... params) {
        ProcessCleanHelper helper = ProcessCleanHelper.getInstance(activity.appContext);

        // 设置清理进度条
        helper.setProgressListener(new ProcessCleanProgressListener(this));
        // Resets the helper's cancel state so a cancel from an earlier run's dialog does not carry
        // into this one.
        helper.clearCancel();
        // saved is the amount that SizeFormatter formats in the summary text.
        long saved = helper.cleanSelected();
        activity.adapter.recountSelected();

        // 进度条显示清理个数
        String text =
                activity.resources.getString(R.string.process_toast,
                        helper.getRemovedCount(), SizeFormatter.formatSize(saved));
        // If either the saved amount or the removed count is zero, the no-problem subtitle
        // replaces the summary. For example, 3 processes removed with 0 saved still shows that
        // subtitle.
        if (saved == 0 || helper.getRemovedCount() == 0) {
            text = activity.getString(R.string.process_clean_subtitle_without_problem);
        }
        return text;
    }

    @Override
    protected void onPostExecute(final String text) {
        super.onPostExecute(text);
        activity.refreshIfVisible();

        // 进度条显示清理个数
        Toast.makeText(activity.appContext, text, Toast.LENGTH_SHORT).show();
        AppLogger.log("ProcessCleanActivity", activity.adapter.getCount() + " "
                + activity.processList.size());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        String title = activity.getApplicationContext().getResources()
                .getString(R.string.process_cleaning);

        // 进度条样式
        progressDialog = new ProgressDialog(activity, title, true);

        // 进度条关闭后事件处理
        progressDialog.setCancelListener(new ProcessCleanCancelCallback(this));
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        super.onProgressUpdate(values);
        // values holds (now, total), in the order ProcessCleanProgressListener sets.
        progressDialog.updateProgress(values[0], values[1]);
    }
}
