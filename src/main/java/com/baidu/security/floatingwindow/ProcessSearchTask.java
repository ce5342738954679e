/*
 * Scans for processes and cleans them off the main thread, passing results to the controller
 * through its fields. onPreExecute and onPostExecute notify the static SearchCallback if one is
 * set. In between, doInBackground scans, stores the selected count and size text on the
 * controller, and publishes progress so a toast reports them. It then cleans the selected
 * processes. searchReady turns true once the results are stored, and searchDone only after all the
 * background work has ended.
 */
package com.baidu.security.floatingwindow;

import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.speedup.util.AppLogger;
import com.baidu.security.speedup.util.MemoryUtil;
import com.baidu.security.speedup.work.ProcessCleanHelper;

/**
 * Asynchronously search for processes to clean and clean them
 */
final class ProcessSearchTask extends AsyncTask<Object, Void, Object> {
    final FloatingWindowController controller;
    /**
     * Constructor with parent controller
     */
    ProcessSearchTask(FloatingWindowController controller) {
        this.controller = controller;
    }

    /**
     * Run search and cleanup in the background
     */
    @Override protected final Object doInBackground(Object[] objects) {
        long startTime = System.currentTimeMillis();
        // Both flags are reset first because the same controller can run this task again on a
        // later drag or clean.
        controller.searchDone = false;
        controller.searchReady = false;

        // Run search
        ProcessCleanHelper helper =
                ProcessCleanHelper.getInstance(controller.context);
        helper.scanProcesses(false);
        AppLogger.log("time", "searching time = " + (System.currentTimeMillis() - startTime));

        controller.processCount = helper.countSelected();
        controller.processName = helper.getSelectedSize();
        controller.searchReady = true;
        // publishProgress with no values makes onProgressUpdate run on the main thread and read
        // the fields set just above. The toast can therefore appear while the cleaning below goes
        // on.
        publishProgress();

        // Cleanup
        startTime = System.currentTimeMillis();
        helper.cleanSelected();
        AppLogger.log("time", "searching time = " + (System.currentTimeMillis() - startTime));

        return true;
    }

    /**
     * Update display when finishing
     */
    @Override protected final void onPostExecute(Object finished) {
        controller.searchDone = true;

        // Stores in settings the used memory measured after the clean.
        controller.settings.setMemoryAfterClean(MemoryUtil.getUsedMemory(controller.context));

        // Notify the callback that the search ended
        if (null != FloatingWindowController.callback) {
            FloatingWindowController.callback.onSearchEnd();
        }

        super.onPostExecute(finished);
    }

    /**
     * Notifies the callback that the search starts
     */
    @Override protected final void onPreExecute() {
        if (null != FloatingWindowController.callback) {
            FloatingWindowController.callback.onSearchStart();
        }
        super.onPreExecute();
    }

    /**
     * Show a toast that talks about the processes found
     */
    @Override protected final void onProgressUpdate(Void[] progress) {
        // A zero count or a null or empty size text falls back to the no-problem message.
        // Otherwise the count and the size fill the process_toast format.
        if (controller.processCount == 0 || controller.processName == null || "".equals(controller.processName)) {
            // use text without risk processes
            Toast.makeText(controller.context,
                    controller.context.getString(R.string.process_clean_subtitle_without_problem),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(controller.context,
                    controller.context.getString(R.string.process_toast, controller.processCount, controller.processName),
                    Toast.LENGTH_SHORT).show();
        }

        super.onProgressUpdate(progress);
    }
}
