/*
 * Deletes the junk found by the deep scan, group by group, and then updates the list. onPreExecute
 * adds up the file counts of the checked groups and the selected child results into totalCount,
 * and shows a cancellable dialog only when that sum is positive. doInBackground walks
 * activity.items2 under its lock and deletes files for groups 0 and 1 and for the chosen parts of
 * the group 2 child results. It writes the cleaned count and bytes into activity.scanState and
 * totalBytes. Completion callbacks from FileSearcher raise progressCount. Unless the dialog was
 * cancelled, onPostExecute recomputes the remaining totals and shows a summary.
 */
package com.baidu.security.speedup.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.speedup.model.ListItem;
import com.baidu.security.speedup.model.ScanResult;
import com.baidu.security.speedup.util.SizeFormatter;
import com.baidu.security.speedup.view.ProgressDialog;
import com.baidu.security.speedup.work.FileSearcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 执行清理的异步任务
 */
final class DeepCleanTask extends AsyncTask<Void, Void, Void> {

    /**
     * 进度条进度
     */
    private int progressCount = 0;

    /**
     * 进度条总数
     */
    private int totalCount = 0;

    /**
     * 进度条是否取消
     */
    boolean cancelled = false;

    /**
     * 外部类实例
     */
    final DeepCleanActivity activity;

    /**
     * @param activity {@link com.baidu.security.speedup.activity.DeepCleanTask#activity}
     */
    DeepCleanTask(final DeepCleanActivity activity) {
        this.activity = activity;
    }

    /**
     * 供监听器发布进度
     */
    void postProgress() {
        // publishProgress is protected, so this wrapper lets DeepCleanProgressListener reach it.
        publishProgress();
    }

    /**
     * 清理所有可清理到垃圾文件
     */
    private Void cleanAll() {

        // The listener set here receives the searcher's completion callbacks during the
        // deleteFiles calls below. The searcher's getResult supplies the lists to delete.
        FileSearcher worker = FileSearcher.getInstance(activity.getApplicationContext());
        worker.setCompleteListener(new DeepCleanProgressListener(this));
        int scanState = 0;
        long totalBytes = 0;
        // Locks items2, the same monitor onPostExecute takes, while group labels and positions are
        // rewritten.
        synchronized (activity.items2) {

            // i is the group index. Following the existing comments, 0 is junk files, 1 is cached
            // resource files and 2 is residue of uninstalled apps. Groups past 2 fall to default
            // and are left untouched.
            int i = 0;
            for (ListItem item : activity.items2) {

                switch (i) {

                // 第一组，垃圾文件
                case 0:
                    if (item.isChecked()) {
                        worker.deleteFiles(worker.getResult().getApkItems());
                        worker.deleteFiles(worker.getResult().getResidueItems());
                        worker.deleteFiles(worker.getResult().getCacheItems());
                        // The group's totals come from the searcher's misc count and size, added
                        // once for all three lists deleted above.
                        scanState += worker.getMiscCount();
                        totalBytes += worker.getMiscSize();
                        item.setChecked(false);
                        item.setLabel(activity.resources.getString(R.string.deepclean_cleaned_up));
                        // Position 0 marks the group as cleaned. onPostExecute counts only groups
                        // still at position 1.
                        item.setPosition(0);
                    }
                    break;

                // 第二组，缓存资源文件
                case 1:
                    if (item.isChecked()) {
                        worker.deleteFiles(worker.getResult().getPrivacyItems());
                        scanState += worker.getImageCount();
                        totalBytes += worker.getImageSize();
                        item.setChecked(false);
                        item.setLabel(activity.resources.getString(R.string.deepclean_cleaned_up));
                        item.setPosition(0);
                    }
                    break;

                // 第三组，卸载应用残留文件
                case 2:

                    // Group 2 is not gated by its own check box. Each child has two separately
                    // chosen parts. selected covers appItems with fileCount and fileSize, and
                    // checked covers entries with junkCount and junkSize. Each part is deleted,
                    // added to the totals, then zeroed and cleared.
                    for (ScanResult scanResult : activity.childItems) {

                        if (scanResult.selected) {
                            worker.deleteFiles(scanResult.appItems);
                            scanState += scanResult.fileCount;
                            totalBytes += scanResult.fileSize;
                            scanResult.fileCount = 0;
                            scanResult.fileSize = 0;
                            scanResult.selected = false;
                            scanResult.appItems.clear();
                        }

                        if (scanResult.checked) {
                            worker.deleteFiles(scanResult.entries);
                            scanState += scanResult.junkCount;
                            totalBytes += scanResult.junkSize;
                            scanResult.junkCount = 0;
                            scanResult.junkSize = 0;
                            scanResult.checked = false;
                            scanResult.entries.clear();
                        }
                    }

                    // Filtering into a new list and then refilling childItems avoids changing the
                    // list while iterating over it. Only children whose getTotalCount is nonzero
                    // remain.
                    List<ScanResult> alist = new ArrayList<ScanResult>();
                    for (ScanResult s : activity.childItems) {
                        if (s.getTotalCount() != 0) {
                            alist.add(s);
                        }
                    }
                    activity.childItems.clear();
                    activity.childItems.addAll(alist);
                    int count = 0;
                    long size = 0;
                    // The remaining children's totals are handed to setAppStats before the label
                    // below reads getAppCount and getAppSize.
                    for (ScanResult sr : activity.childItems) {
                        count += sr.getTotalCount();
                        size += sr.getTotalSize();
                    }
                    worker.setAppStats(count, size);

                    // If anything remains, group 2 stays at position 1 with a label showing the
                    // updated count and size. Otherwise it is marked cleaned like the other
                    // groups.
                    if (count > 0) {
                        item.setChecked(false);
                        item.setLabel(activity.resources.getString(R.string.deepclean_sub_info,
                            worker.getAppCount(), SizeFormatter.formatSize(worker.getAppSize())));
                        item.setPosition(1);
                    } else {
                        item.setChecked(false);
                        item.setLabel(activity.resources.getString(R.string.deepclean_cleaned_up));
                        item.setPosition(0);
                    }
                    break;

                default:
                    break;
                }
                i++;
            }
            // Written while the lock is still held. onPostExecute reads both values for the toast.
            activity.scanState = scanState;
            activity.totalBytes = totalBytes;
        }
        return null;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        return cleanAll();
    }

    @Override
    protected void onPostExecute(final Void dummy) {
        super.onPostExecute(dummy);
        // cancelled is set by DeepCleanDismissCallback, which also restarts the scan, so none of
        // these updates are applied after a cancel.
        if (!cancelled) {
            activity.adapter2.notifyDataSetChanged();

            FileSearcher worker = FileSearcher.getInstance(activity.getApplicationContext());
            long sd = 0;
            int sdcount = 0;
            int count = 0;
            synchronized (activity.items2) {
                // Sums what is still uncleaned over the groups still at position 1. sdcount takes
                // only groups 0 and 1, so app residue adds to count and sd but not to sdcount. For
                // example, 5 misc files and 2 app files remaining give count 7 and sdcount 5.
                for (int i = 0; i < activity.items2.size(); i++) {
                    if (activity.items2.get(i).getPosition() == 1) {
                        switch (i) {
                        case 0:
                            count += worker.getMiscCount();
                            sdcount += worker.getMiscCount();
                            sd += worker.getMiscSize();
                            break;

                        case 1:
                            count += worker.getImageCount();
                            sdcount += worker.getImageCount();
                            sd += worker.getImageSize();
                            break;

                        case 2:
                            count += worker.getAppCount();
                            sd += worker.getAppSize();
                            break;

                        default:
                            break;
                        }
                    }
                }
            }

            // The toast and the scan-finished update run only while the searcher reports
            // isScanning. onScanFinished receives the remaining count, the group 0 and 1 count and
            // the formatted remaining size.
            if (worker.isScanning()) {
                String st = activity.getString(R.string.deepclean_toast, activity.scanState,
                    SizeFormatter.formatSize(activity.totalBytes));
                Toast toast = Toast.makeText(activity, st, Toast.LENGTH_SHORT);
                toast.show();

                String dt = SizeFormatter.formatSize(sd);
                DeepCleanActivity.onScanFinished(activity, count, sdcount, dt);
                activity.refreshViews();
            }
        }
    }

    @Override
    protected void onPreExecute() {

        // Reset on every run because the total comes from the current selection. progressCount
        // then grows by one per completion callback.
        progressCount = 0;
        totalCount = 0;
        FileSearcher worker = FileSearcher.getInstance(activity.getApplicationContext());
        int i = 0;
        for (ListItem li : activity.items2) {

            switch (i) {

            case 0:
                if (li.isChecked()) {
                    totalCount += worker.getMiscCount();
                }
                break;

            case 1:
                if (li.isChecked()) {
                    totalCount += worker.getImageCount();
                }
                break;

            case 2:
                // Group 2's share is the sum of the selected and checked parts of every child,
                // whatever the group's own check state.
                for (ScanResult sr : activity.childItems) {
                    if (sr.selected) {
                        totalCount += sr.fileCount;
                    }
                    if (sr.checked) {
                        totalCount += sr.junkCount;
                    }

                }
                break;

            default:
                break;
            }
            i++;
        }
        // With nothing to delete, no dialog is created and headerView keeps its previous value.
        // onProgressUpdate checks it for null.
        if (totalCount > 0) {

            String title = activity.getApplicationContext().getResources()
                    .getString(R.string.deepclean_progress_title);

            // 进度条样式
            activity.headerView = new ProgressDialog(activity, title, true);

            // 进度条关闭后事件处理
            activity.headerView.setCancelListener(new DeepCleanDismissCallback(this, worker));
            activity.headerView.show();
        }
    }

    @Override
    protected void onProgressUpdate(final Void... values) {
        super.onProgressUpdate(values);
        // For example, with totalCount 4, the third callback shows 3 of 4.
        progressCount++;
        if (activity.headerView != null) {
            activity.headerView.updateProgress(progressCount, totalCount);
        }
    }
}
