/*
 * Builds the whitelist editor from the installed applications reported by WhiteListManager. Each
 * item is checked when the saved whitelist maps its package name to "true". Toggles are written
 * back to the process_clean_white_list preferences that ProcessCleanActivity also reads. loadItems
 * builds and sorts processList, onItemsLoaded hands it to the base adapter, and onItemSelected
 * saves one item's checked flag and re-sorts the list.
 */
package com.baidu.security.speedup.activity;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.baidu.security.R;
import com.baidu.security.speedup.activity.base.WhiteListBaseActivity;
import com.baidu.security.speedup.model.PackageItem;
import com.baidu.security.speedup.util.AppLogger;
import com.baidu.security.speedup.work.WhiteListManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ProcessWhiteListActivity extends WhiteListBaseActivity {
    private List processList;

    private void sortList() {
        if (processList != null) {
            Collections.sort(processList, new WhiteListSortComparator(this));
        }
    }

    @Override
    protected final void loadItems() {
        WhiteListManager listManager = WhiteListManager.getInstance(getApplicationContext());
        List installed = listManager.getInstalledApplications();
        HashMap whiteList = listManager.getWhiteList();

        PackageManager packageManager = listManager.getPackageManager2();
        processList = new ArrayList();
        for (Iterator iterator = installed.iterator(); iterator.hasNext(); ) {
            ApplicationInfo info = (ApplicationInfo) iterator.next();
            PackageItem processItem = new PackageItem();
            Drawable drawable = null;

            // Apps are skipped when their info is null or they have no icon, so the list can be
            // shorter than the installed list.
            if (info != null) {
                drawable = info.loadIcon(packageManager);
            }

            if (drawable != null) {
                processItem.setPackageName(info.loadLabel(packageManager).toString());
                String state = (String) whiteList.get(info.packageName);
                AppLogger.warn("ProcessWhiteListActivity", info.packageName + " processname = " + info.processName + info.loadLabel(packageManager).toString());

                if (state != null && state.equals(Boolean.toString(true))) {
                    processItem.setChecked(true);
                } else {
                    processItem.setChecked(false);
                }
                // The package name is the whitelist key, matching the path key used by
                // ProcessCleanActivity; the label field holds the process name.
                processItem.setPath(info.packageName);
                processItem.setLabel(info.processName);
                processList.add(processItem);
            }
        }
        AppLogger.debug("ProcessWhiteListActivity", "LIST NUM = " + processList.size());
        sortList();
    }

    @Override
    protected final void onItemSelected(int position) {
        SharedPreferences.Editor editor = getSharedPreferences("process_clean_white_list", MODE_PRIVATE).edit();

        if (processList != null && !processList.isEmpty()) {
            PackageItem processItem = (PackageItem) processList.get(position);
            if (processItem.isChecked()) {
                editor.putString(processItem.getPath(), Boolean.toString(true));
            } else {
                editor.putString(processItem.getPath(), Boolean.toString(false));
            }
            sortList();
            setItems(processList);
        } else {
            editor.clear();
        }
        editor.commit();
    }

    @Override
    protected final void onItemsLoaded() {
        setItems(processList);
        updateEmptyState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.titleBar.setTitle(R.string.process_white_list_title);
    }
}
