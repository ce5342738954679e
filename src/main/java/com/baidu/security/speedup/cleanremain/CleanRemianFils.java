/*
 * Finds one package's leftover files under an external-storage path taken from RemainDataManager,
 * asks the user to confirm, then deletes them. startClean walks that path recursively, filling
 * emptyDirs, remainFiles and remainSize. If the deletable files have a nonzero total size, it runs
 * a Looper on the calling thread so the confirm dialog can work, and the dialog's dismiss listener
 * quits that loop so startClean can return. The confirm button opens CleanProgressDialog and calls
 * deleteFiles, which removes each entry and any ancestors it leaves empty, reporting progress
 * until a toast announces the freed size.
 */
package com.baidu.security.speedup.cleanremain;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.baidu.security.R;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DebugLog;
import com.baidu.security.common.DialogFactory;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.BehaviorDb;
import com.baidu.security.speedup.bean.RemainInfo;
import com.baidu.security.speedup.constants.FileSuffix;
import com.baidu.security.speedup.work.RemainDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 清理剩余文件、空文件夹工具类
 */
public class CleanRemianFils {

    private Context context;

    private String packageName = "";

    /**外部存储根目录*/
    private File storageRoot = null;

    private List<File> emptyDirs = new ArrayList<File>();//空文件夹
    private List<File> remainFiles = new ArrayList<File>();//剩余文件
    private int totalCount;//待删除记录总数
    private int doneCount;//已删除的记录
    /**
     * Byte total of the deletable files accepted by scanDirectory; zero means no dialog is
     * offered.
     */
    private long remainSize = 0;
    /**
     * remainSize formatted by CommonMethods.formatTraffic, used in both the confirm text and the
     * final toast.
     */
    private String remainSizeText = "";
    private String appName = "";

    private CleanProgressDialog progressDialog;

    public CleanRemianFils(String packageName, Context context) {
        this.packageName = packageName;
        this.context = context;
    }

    public void startClean(){
        if(!CommonMethods.isExternalStorageReady()){
            return;
        }
        emptyDirs.clear();
        remainFiles.clear();

        storageRoot = Environment.getExternalStorageDirectory();
        appName = new AppInfoStore(context).getAppName(packageName);
        RemainInfo remainInfo = RemainDataManager.getInstance().getRemainInfo(context, packageName);
        // The installed app name is preferred; the remain record's description is used only when
        // no name is found.
        if(TextUtils.isEmpty(appName)){
            if (remainInfo != null) {
                appName = remainInfo.description;
            }
        }
        if (remainInfo != null && !TextUtils.isEmpty(remainInfo.path)) {
            // The record path is appended as text to the storage root, e.g. root /sdcard and path
            // /foo/bar give /sdcard/foo/bar, so the path must start with a separator to name a
            // child.
            String remainPath = storageRoot + remainInfo.path;
            DebugLog.debug("____remainPath____"+remainPath);
            if (!TextUtils.isEmpty(remainPath)) {
                File path = new File(remainPath);
                scanDirectory(path, remainInfo);
                // Nothing is offered when no file was accepted or every accepted file is zero
                // bytes, even if empty directories were found.
                if(remainSize != 0){
                    remainSizeText = CommonMethods.formatTraffic(context, remainSize);
                    DebugLog.debug("____fileSizeStr____"+remainSizeText);
                    // Creates a Looper for this thread so the dialogs and their callbacks have one
                    // to run on, which means the caller's thread must not already have a Looper.
                    // loop() then blocks here until the confirm dialog's dismiss listener quits
                    // it.
                    Looper.prepare();
                    showConfirmDialog();
                    Looper.loop();
                }
            }
        }
    }


    /**
     * Depth-first walk that puts every directory with no entries into emptyDirs. Every file not
     * protected by isForbiddenDelete goes into remainFiles and its length is added to remainSize.
     * A null listing, such as for an unreadable directory, ends that branch without error.
     */
    private void scanDirectory(File file, RemainInfo remainInfo) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    DebugLog.debug("___file.isDirectory()___" + f.getPath());
                    //目录为空则判断其为空目录，可删除
                    File[] files2 = f.listFiles();
                    // A directory that lists no entries, or whose listing fails, is queued for
                    // deletion; recursing into it afterwards finds nothing more.
                    if(files2 != null && files2.length > 0){
                    }else {
                        emptyDirs.add(f);
                    }
                    scanDirectory(f, remainInfo);
                } else {
                    //过滤掉不可删除的文件
                    if(!isForbiddenDelete(f, remainInfo)){
                        //可删除文件才判断为剩余文件
                        remainFiles.add(f);
                        remainSize += f.length();
                    }
                }
            }
        }
    }


    /**
     * 判断是否是禁止删除的剩余文件
     */
    private boolean isForbiddenDelete(File file, RemainInfo remainInfo){
        // Returns true only when the record's title is exactly music, photo, book, data or video
        // and the lowercased path ends with a suffix from the matching FileSuffix list. For
        // example, title photo keeps any file ending in a PHOTO suffix, while a missing or other
        // title protects nothing.
        boolean isForbidenDelete = false;
        if(file != null){
            DebugLog.debug("___getFileIsForbidenDelete____" + file.getPath().toLowerCase());
            if(remainInfo != null){
                if(!TextUtils.isEmpty(remainInfo.title)){
                    //不是删除目录中的指定类型文件，则返回false
                    if(remainInfo.title.equals("music") && endsWithAny(file.getPath().toLowerCase(), FileSuffix.MUSIC)){
                        return true;
                    }else if(remainInfo.title.equals("photo") && endsWithAny(file.getPath().toLowerCase(), FileSuffix.PHOTO)){
                        return true;
                    }else if(remainInfo.title.equals("book") && endsWithAny(file.getPath().toLowerCase(), FileSuffix.BOOK)){
                        return true;
                    }else if(remainInfo.title.equals("data") && endsWithAny(file.getPath().toLowerCase(), FileSuffix.DATA)){
                        return true;
                    }else if(remainInfo.title.equals("video") && endsWithAny(file.getPath().toLowerCase(), FileSuffix.VIDEO)){
                        return true;
                    }

                }
            }
        }
        return isForbidenDelete;
    }


    /**
     * Plain suffix test; because the caller lowercases the path, entries in exts must be lowercase
     * to match.
     */
    private boolean endsWithAny(String path, String[] exts){
        boolean isEndWith = false;
        for (String ext : exts) {
            if(path.endsWith(ext)){
                isEndWith = true;
                break;
            }
        }
        return isEndWith;
    }



    /**
     * Deletes emptyDirs first, then remainFiles. After each removal it climbs from the parent,
     * deleting every ancestor left empty, and stops at the first non-empty ancestor or at
     * storageRoot, which the loop never deletes.
     */
    private void deleteFiles(final RemainListener remainListener){
        // The total counts every queued entry, but progress is reported only for entries that
        // still exist when reached.
        totalCount = emptyDirs.size() + remainFiles.size();
        for (File file : emptyDirs) {
            // An entry already removed as an emptied ancestor of an earlier one fails this check
            // and is skipped.
            if (file.exists()) {
                File file2 = file.getParentFile();
                file.delete();
                while(true){
                    File file3 = file2.getParentFile();
                    // Example: deleting /sdcard/a/b/x.log when b and a become empty removes b,
                    // then a, and stops at /sdcard.
                    if(file2.listFiles().length > 0 || file2.equals(storageRoot)){
                        break;
                    }else{
                        file2.delete();
                        file2 = file3;
                    }
                }
                if(remainListener != null){
                    doneCount ++;
                    remainListener.onProgress(totalCount, doneCount);
                }
            }
        }
        for (File file : remainFiles) {
            if(file.exists()){
                File file2 = file.getParentFile();
                file.delete();
                while(true){
                    File file3 = file2.getParentFile();
                    if(file2.listFiles().length > 0 || file2.equals(storageRoot)){
                        break;
                    }else{
                        file2.delete();
                        file2 = file3;
                    }
                }
                if(remainListener != null){
                    doneCount ++;
                    remainListener.onProgress(totalCount, doneCount);
                }
            }
        }

    }


    /**
     * 提示清除剩余文件确认框
     */
    private void showConfirmDialog() {

        // The format string takes the app name then the size text; the result is applied as HTML
        // once the dialog is shown.
        final String dialog_text = String.format(context.getString(R.string.clean_remain_dialog_please_clease),
                appName,remainSizeText);

        ConfirmDialog dialog = DialogFactory.createDialog(context,
                context.getResources().getString(R.string.clean_remain_dialog_text),
                context.getString(R.string.cancel),
                cancelListener,
                context.getString(R.string.process_clean_bottom_button),
                confirmListener,
                context.getResources().getDrawable(R.drawable.dialog_title_icon),
                "");
        // Back dismisses, which also ends the Looper through the dismiss listener; search is
        // consumed so it has no effect while the dialog is open.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                boolean processed = false;
                switch(keyCode) {
                    case KeyEvent.KEYCODE_BACK: {
                        dialog.dismiss();
                        processed = true;
                    } break;
                    case KeyEvent.KEYCODE_SEARCH: {
                        processed = true;
                    } break;
                }
                return processed;
            }
        });
        // Captured on the thread that ran Looper.prepare in startClean, so quitting it from
        // onDismiss lets that thread's loop() return.
        final Looper looper = Looper.myLooper();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (looper != null) {
                    looper.quit();
                }
            }
        });
        // A system alert window does not need an activity window to attach to, so the dialog can
        // appear from the Context given to the constructor.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.showIfNotShowing(true);
        dialog.getMessageView().setText(Html.fromHtml(dialog_text.toString()));
    }

    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Records the confirm action with BehaviorDb before any deletion starts.
            BehaviorDb.getInstance(context).sendNumRecord("1010018");

            // Deletion runs synchronously inside this click callback on the looper thread. The
            // progress dialog is therefore shown first, and the confirm dialog is dismissed only
            // after deleteFiles returns.
            showProgressDialog();
            deleteFiles(new RemainListener() {
                @Override
                public void onProgress(int totalCount, int doneCount) {
                    DebugLog.debug("___totalCount_____"+totalCount+"___currentCount_____"+doneCount);
                    // Completion is detected when the counts match. For example, 3 queued entries
                    // that all still exist report 1/3, 2/3 and 3/3, and only the last closes the
                    // progress dialog and shows the toast.
                    if(totalCount == doneCount){
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        CommonMethods.showToast(context, context.getString(R.string.clean_remain_dialog_already,remainSizeText));
                    }
                }
            });
            // Dismissing here fires the dismiss listener, which quits the loop so startClean
            // returns.
            dialog.dismiss();
        }

    };

    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

    };

    /**
     * Callback that receives the queued total and the number deleted so far after each deletion.
     */
    private abstract static class RemainListener {

        public abstract void onProgress(int totalCount, int doneCount);

    }

    private void showProgressDialog(){
        // Each call creates a new progress dialog and replaces the stored reference; it uses the
        // same system alert window type as the confirm dialog.
        progressDialog = new CleanProgressDialog(context,context.getString(R.string.clean_remain_dialog_text_ing));
        progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        progressDialog.showDialog(true);
    }

}
