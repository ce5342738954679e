/*
 * Runs the deep scan in the background and applies its results on the UI thread. doInBackground
 * registers a path listener and calls FileSearcher.search. Unless cancelled, it stores the result
 * list and the three group texts in fields. onPostExecute hands groups, children and texts to the
 * activity and adapter. It then shows a storage toast, stops after a cancel, or reports the totals
 * through DeepCleanActivity.onScanFinished. Scanned paths reach the header text through
 * DeepScanProgressListener.
 */
package com.baidu.security.speedup.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.speedup.model.ResultLists;
import com.baidu.security.speedup.util.SizeFormatter;
import com.baidu.security.speedup.work.FileSearcher;

/**
 * 深度清理扫描异步任务
 */
final class DeepScanTask extends AsyncTask<Void, String, Integer> {

    /**
     * 深度扫描引擎
     */
    private FileSearcher worker;

    /**
     * 扫描结果，在主线程中交给适配器
     */
    private ResultLists resultList;

    /**
     * 分组提示文字，在主线程中交给适配器
     */
    private String[] groupTexts;

    /**
     * 是否取消
     */
    private boolean cancelled = false;

    /**
     * 外部类实例
     */
    final DeepCleanActivity activity;

    /**
     * @param activity {@link com.baidu.security.speedup.activity.DeepScanTask#activity}
     */
    DeepScanTask(final DeepCleanActivity activity) {
        this.activity = activity;
    }

    /**
     * 退出页面时取消深度清理
     */
    public void cancelScan() {
        // doInBackground reads cancelled on the worker thread. worker stays null until
        // doInBackground fetches the searcher, so an earlier cancel only sets the flag.
        cancelled = true;
        if (worker != null) {
            worker.stop();
        }
    }

    /**
     * 供监听器发布当前扫描路径
     */
    void postProgress(final String path) {
        publishProgress(path);
    }

    @Override
    protected Integer doInBackground(final Void... params) {

        // 子线程执行扫描
        worker = FileSearcher.getInstance(activity.getApplicationContext());
        worker.setPathListener(new DeepScanProgressListener(this));
        ResultLists list = worker.search();
        // Result codes: 1 means results were found, -1 means search returned null and 2 means
        // cancelled. cancelled is checked before and after the texts are built, since cancelScan
        // can run at any point.
        Integer doInBackgroundResult = 1;

        // 检测是否被取消
        if (cancelled) {
            doInBackgroundResult = 2;
        } else {
            String item1 = null; // 垃圾文件提示
            String item2 = null; // 缓存资源文件提示
            String item3 = null; // 卸载应用残留文件提示

            // 检测是否找到深度清理结果
            if (list != null) {

                // 取值进行提示
                if (worker.getAppCount() > 0) {
                    item3 = activity.resources.getString(R.string.deepclean_sub_info,
                            worker.getAppCount(), SizeFormatter.formatSize(worker.getAppSize()));
                } else {
                    item3 = activity.resources.getString(R.string.deepclean_zero_file);
                }
                if (worker.getMiscCount() > 0) {
                    item1 = activity.resources.getString(R.string.deepclean_sub_info,
                            worker.getMiscCount(), SizeFormatter.formatSize(worker.getMiscSize()));
                } else {
                    item1 = activity.resources.getString(R.string.deepclean_zero_file);
                }
                if (worker.getImageCount() > 0) {
                    item2 = activity.resources.getString(R.string.deepclean_sub_info,
                            worker.getImageCount(), SizeFormatter.formatSize(worker.getImageSize()));
                } else {
                    item2 = activity.resources.getString(R.string.deepclean_zero_file);
                }
            }
            resultList = list;
            // Holds the residue text first, then junk, then cached resources, and onPostExecute
            // passes them to updateGroupStates in that order. When list is null, all three texts
            // stay null but the array still exists, so the groups are still rebound.
            groupTexts = new String[] {item3, item1, item2};

            // 在后台线程中，检测过程是否被取消
            if (cancelled) {
                doInBackgroundResult = 2;

            } else {
                doInBackgroundResult = (list == null) ? -1 : 1;
            }
        }
        return doInBackgroundResult;
    }

    @Override
    protected void onPostExecute(final Integer result) {
        // groupTexts is null only when the first cancel check fired. In that case the adapter is
        // just notified and the result 2 branch returns.
        if (groupTexts != null) {
            activity.adapter2.setGroups(activity.items2); // ListView适配数据
            if (resultList != null) {
                // Load children.
                activity.childItems.clear();
                activity.childItems.addAll(resultList.getSystemItems());
                activity.adapter2.setChildren(activity.childItems);
            }
            activity.updateGroupStates(groupTexts[0], groupTexts[1], groupTexts[2]);
            // A cancel seen only at the second check still binds the texts, then empties the
            // groups and children.
            if (result == 2) {
                activity.items2.clear();
                activity.childItems.clear();
            }
        }
        activity.adapter2.notifyDataSetChanged();

        // 提示深度清理结果
        if (result == -1) {
            Toast toast = Toast.makeText(activity.getApplicationContext(),
                    activity.resources.getString(R.string.deepclean_can_not_use_sd_card),
                    Toast.LENGTH_SHORT);
            toast.show();
            activity.headView.setHeadViewText(activity.resources
                    .getString(R.string.deepclean_searching_finish_empty));

        } else if (result == 2) {
            return;
        } else {
            // For example, app 2, image 3 and misc 5 give overallCount 10 and sdCount 8. The three
            // sizes are summed before formatting.
            int overallCount =
                    worker.getAppCount() + worker.getImageCount() + worker.getMiscCount();
            int sdCount = worker.getImageCount() + worker.getMiscCount();
            String dt =
                    SizeFormatter.formatSize(worker.getAppSize() + worker.getMiscSize()
                            + worker.getImageSize());
            DeepCleanActivity.onScanFinished(activity, overallCount, sdCount, dt);
        }
        DeepCleanActivity.markScanFinished(activity, true);
        // items2 must hold at least three groups here, since index 2 is read directly.
        if (activity.items2.get(2).getPosition() == 1) {
            activity.listView2.expandGroup(2);
        }

        activity.refreshViews();
    }

    @Override
    protected void onProgressUpdate(final String... values) {
        // values[0] is the single path passed in through postProgress.
        activity.headView.setHeadViewText(activity.resources.getString(
                R.string.deepclean_searching_title, values[0]));
    }
}
