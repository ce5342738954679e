/*
 * Finds a package's leftover files on external storage and asks the user to delete them.
 * startClean looks up the package's trash entry and walks the directory it names under the storage
 * root. The walk collects empty directories and deletable files and sums their size. If any bytes
 * were found, it shows a confirm dialog on this thread's own Looper. The confirm handler then
 * deletes the items using the lists, storageRoot and sizeText held here.
 */
package com.baidu.security.speedup.remain;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.speedup.model.ItemInfo;
import com.baidu.security.speedup.util.FileExtensions;
import com.baidu.security.speedup.work.AppTrashDb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RemainFileCleaner {
	private String packageName = "";
	File storageRoot = null;
	/**
	 * Empty directories found by collectFiles; the confirm handler deletes these first.
	 */
	List emptyDirs = new ArrayList();
	List files = new ArrayList();
	private long remainSize = 0L;
	String sizeText = "";
	private String appName = "";
	Context context;
	/**
	 * The confirm handler sets this to the number of collected items, and removedCount counts
	 * deletions toward it.
	 */
	int totalCount;
	int removedCount;
	DialogInterface.OnClickListener confirmListener = new ConfirmClickListener(
			this);
	DialogInterface.OnClickListener cancelListener = new CancelClickListener(
			this);
	LoadingDialog loadingDialog;

	public RemainFileCleaner(String packageName, Context context) {
		this.packageName = packageName;
		this.context = context;
	}

	/**
	 * 递归收集文件夹下的空文件夹和可删除的文件
	 * 
	 * @param currentDir
	 *            文件夹
	 * @param configItem
	 *            残留配置项
	 */
	private void collectFiles(File currentDir, ItemInfo configItem) {
		// listFiles returns null when the path is not a directory or cannot be read, so a missing
		// leftover directory adds nothing.
		File[] fileList = currentDir.listFiles();
		if (fileList != null) {
			for (File file : fileList) {
				if (file.isDirectory()) {
					Logger.debug("___file.isDirectory()___" + file.getPath());
					File[] childFiles = file.listFiles();
					// An empty directory is recorded and still recursed into; that call returns at
					// once.
					if (childFiles == null || childFiles.length <= 0) {
						emptyDirs.add(file);
					}
					collectFiles(file, configItem);
				} else {
					boolean forbiden = false;
					if (file == null) {
						forbiden = false;
					} else {
						// The path is lowercased before it is matched against the extension lists.
						String path = file.getPath().toLowerCase();
						Logger.debug("___getFileIsForbidenDelete____" + path);
						if (configItem != null
								&& !TextUtils.isEmpty(configItem.packageName)) {
							// The item's packageName field acts as a category. For music, photo,
							// book, data or video, files with a matching extension are kept. For
							// example, under photo a file ending in an image extension is neither
							// listed nor counted.
							if ((configItem.packageName.equals("music") && endsWithAny(
									path, FileExtensions.musicExtensions))
									|| (configItem.packageName.equals("photo") && endsWithAny(
											path,
											FileExtensions.imageExtensions))
									|| (configItem.packageName.equals("book") && endsWithAny(
											path,
											FileExtensions.documentExtensions))
									|| (configItem.packageName.equals("data") && endsWithAny(
											path,
											FileExtensions.miscExtensions))
									|| (configItem.packageName.equals("video") && endsWithAny(
											path,
											FileExtensions.videoExtensions))) {
								forbiden = true;
							}
						}
					}
					if (!forbiden) {
						files.add(file);
						remainSize += file.length();
					}
				}
			}
		}
	}

	/**
	 * 路径是否以指定扩展名之一结尾
	 * 
	 * @param path
	 *            文件路径
	 * @param extensions
	 *            指定扩展名
	 * @return 是否以指定扩展名结尾
	 */
	private static boolean endsWithAny(String path, String[] extensions) {
		// Stops at the first matching extension; an empty array gives false.
		boolean matched = false;
		for (String extension : extensions) {
			if (path.endsWith(extension)) {
				matched = true;
				break;
			}
		}
		return matched;
	}

	/**
	 * 开始扫描
	 */
	public final void startClean() {

		if (CommonUtils.isExternalStorageMounted()) {
			emptyDirs.clear();
			files.clear();

			storageRoot = Environment.getExternalStorageDirectory();

			appName = new AppInfoStore(context).getAppName(packageName);

			ItemInfo item = AppTrashDb.getInstance().queryByPackage(context,
					packageName);

			// When the installed-app store has no name, the item's iconUrl field is used as the
			// display name.
			if (TextUtils.isEmpty(appName) && item != null) {
				appName = item.iconUrl;
			}

			if (item != null && !TextUtils.isEmpty(item.appName)) {
				// The item's appName field is appended directly to the storage root string, so it
				// must begin with a separator to name a directory inside the root.
				String remainPath = storageRoot + item.appName;

				Logger.debug("____remainPath____" + remainPath);
				if (!TextUtils.isEmpty(remainPath)) {
					File rootFile = new File(remainPath);
					collectFiles(rootFile, item);

					// No dialog is shown when no deletable bytes were found, even if empty
					// directories were collected.
					if (remainSize != 0) {
						this.sizeText = CommonUtils.formatTraffic(context,
								remainSize);
						Logger.debug("____fileSizeStr____" + sizeText);

						// Looper.prepare throws if this thread already has a Looper, so startClean
						// must run on a thread without one. The loop call below then blocks here,
						// dispatching the dialog's events.
						Looper.prepare();
						String message = String
								.format(context
										.getString(R.string.clean_remain_dialog_please_clease),
										appName, sizeText);

						String title = context.getResources().getString(
								R.string.clean_remain_dialog_text);
						String cancel = context.getString(R.string.cancel);
						String confirm = context
								.getString(R.string.process_clean_bottom_button);
						String tipMessage = "";
						ConfirmDialog d = DialogUtils.createConfirmDialog(
								context, title, cancel, cancelListener,
								confirm, confirmListener, context
										.getResources().getDrawable(
												R.drawable.dialog_title_icon),
								tipMessage);

						d.setOnKeyListener(new DismissKeyListener(this));
						// Uses the same window type as the loading dialog.
						d.getWindow().setType(2003);

						d.showIfNeeded(true);
						d.getMessageView().setText(
								Html.fromHtml(message.toString()));
						Looper.loop();
					}

				}
			}

		}

	}
}
