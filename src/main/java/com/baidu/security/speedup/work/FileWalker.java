/*
 * Walks directory trees depth-first and reports regular files, and directories left empty by the
 * walk, to the one FileCallback set beforehand. cleanFiles runs the walk over a list of roots
 * while FileSearcher still reports a scan in progress.
 */
package com.baidu.security.speedup.work;

import android.content.Context;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public final class FileWalker {
    private FileCallback callback;

    public final void setCallback(FileCallback callback) {
        this.callback = callback;
    }

    public final void traverse(File file) {
        File files[] = file.listFiles();
        // A path that is not a directory, or has no children, is itself reported through onFile.
        // So a directory that starts out empty never gets onEmptyDirectory.
        if (files == null || files.length <= 0) {
            if (callback != null)
                callback.onFile(file);
            return;
        }
        for (File child : files) {

            if (child.isFile()) {
                if (callback != null)
                    callback.onFile(child);
            } else {

                traverse(child);
            }
        }

        // Directory left empty after its children were handled
        if (file.listFiles() != null && file.listFiles().length == 0 && callback != null) {
            callback.onEmptyDirectory(file);
        }
    }

    public final void cleanFiles(List filelist, Context ctx) {
        try {
            for (Iterator<File> iterator = filelist.iterator(); iterator.hasNext(); ) {
                File file = iterator.next();
                // The scan flag is checked before each root only, and any exception ends the
                // remaining roots.
                if (!FileSearcher.getInstance(ctx).isScanning()) {
                    break;
                }
                traverse(file);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
