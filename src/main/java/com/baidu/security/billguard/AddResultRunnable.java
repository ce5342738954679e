/*
 * Applies one scan result on the UI thread. Every result is reported to the scan menu listener
 * first; a result that was not canceled also becomes a row at the top of the scanning state's
 * results list, and the list view is then refreshed.
 */
package com.baidu.security.billguard;

import com.baidu.security.scan.ScanResult;

final class AddResultRunnable implements Runnable {
    final ScanningObserver observer;
    final ScanResult result;
    
    AddResultRunnable(ScanningObserver observer, ScanResult result) {
        this.observer = observer;
        this.result = result;
    }
    
    @Override
    public final void run() {
        (observer.state.activity).scanMenuListener.onResultLoaded(result);
        if (!result.isCanceled) {
            ScanItem item = new ScanItem(observer.state);
            // isSecure has three cases: true keeps the app name, false keeps the file path, and
            // null leaves both fields null, so the row shows a blank name.
            if (result.isSecure != null) {
                if (result.isSecure) {
                    item.packageName = result.name;
                } else {
                    item.filePath = result.path;
                }
            }
            // Inserting at index 0 puts the newest result first in the list that the adapter
            // reads.
            observer.state.results.add(0, item);
            ((ScanListAdapter) observer.state.listView.getAdapter()).notifyDataSetChanged();
        }
    }
}
