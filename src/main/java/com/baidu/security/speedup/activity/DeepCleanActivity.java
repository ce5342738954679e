/*
 * Runs a deep-clean screen on top of the CleanBaseActivity lifecycle. loadData seeds three fixed
 * groups, and onDataLoaded starts a DeepScanTask only when external storage is mounted.
 * updateGroupStates writes per-group summaries by list index, so it depends on the order in which
 * addDefaultGroups adds them. A group whose position field is 1 still has something to clean, and
 * refreshViews and onLeave both read that flag to choose the bottom button and the result returned
 * to the caller. restartScan cancels a live scan, empties the shared lists under the items2
 * monitor and reseeds the groups.
 */
package com.baidu.security.speedup.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.security.R;
import com.baidu.security.speedup.activity.base.CleanBaseActivity;
import com.baidu.security.speedup.adapter.DeepCleanAdapter;
import com.baidu.security.speedup.model.ListItem;
import com.baidu.security.speedup.model.ScanResult;
import com.baidu.security.speedup.util.AppLogger;
import com.baidu.security.speedup.view.ProgressDialog;
import com.baidu.security.speedup.work.FileSearcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeepCleanActivity extends CleanBaseActivity {
    private static final String TAG = "DeepCleanActivity";

    /**
     * Formatted size text stored by onScanFinished and returned to the caller in onLeave as
     * deep_clean_result_size.
     */
    String resultSize;
    /**
     * Count stored by onScanFinished and returned in onLeave as deep_clean_result_num.
     */
    int cleanedCount;

    Resources resources = null;
    ArrayList<ListItem> items2;
    List<ScanResult> childItems;
    DeepCleanAdapter adapter2;
    ExpandableListView listView2;
    ProgressDialog headerView;
    /**
     * Reset to false whenever onDataLoaded starts a scan and set to true by markScanFinished;
     * refreshViews and onLeave both require it before showing the bar or reporting a result.
     */
    boolean scanFinished = false;
    int scanState;
    DeepScanTask scanTask;
    int foundCount = 0;
    long totalBytes;
    private StorageReceiver storageReceiver = null;
    /**
     * True once nothing is selected and no group has position 1; startClean then acts as a back
     * button instead of starting a clean.
     */
    private boolean allCleaned;

    /**
     * The success header is used only for a positive count, e.g. foundCount 3 with "12 MB" fills
     * the success string with 3 and "12 MB"; zero or a negative count shows the empty text, and
     * all three values are stored either way.
     */
    static void onScanFinished(DeepCleanActivity activity, int foundCount, int cleanedCount, String resultSize) {
        if (foundCount > 0) {
            activity.headView.setHeadViewText(activity.resources.getString(R.string.deepclean_searching_finish_success,
                    Integer.valueOf(foundCount), resultSize));
        } else {
            activity.headView.setHeadViewText(activity.resources.getString(R.string.deepclean_searching_finish_empty));
        }
        activity.foundCount = foundCount;
        activity.cleanedCount = cleanedCount;
        activity.resultSize = resultSize;
    }

    /**
     * Parameter order differs from group order: systemTempText goes to group 0, imageCacheText to
     * group 1 and uninstallText to group 2. Position becomes 1 only for non-empty text that is not
     * the zero-file string. Passing nulls, as onDataLoaded does without storage, sets every group
     * to 0. Items past index 2 are left untouched.
     */
    final void updateGroupStates(String uninstallText, String systemTempText, String imageCacheText) {
        String zeroFile = resources.getString(R.string.deepclean_zero_file);
        int index = 0;

        ListItem listItem;
        for (Iterator localIterator = this.items2.iterator(); localIterator.hasNext(); index++) {
            listItem = (ListItem) localIterator.next();
            switch (index) {
                case 0:
                    listItem.setSummary(systemTempText);
                    if (!TextUtils.isEmpty(systemTempText) && !systemTempText.equals(zeroFile)) {
                        listItem.setPosition(1);
                    } else {
                        listItem.setPosition(0);
                    }
                    break;

                case 1:
                    listItem.setSummary(imageCacheText);
                    // This group's text counts as empty when it merely ends with the zero-file
                    // string, so any prefix in front of it still means nothing to clean.
                    if (!TextUtils.isEmpty(imageCacheText) && !imageCacheText.endsWith(zeroFile)) {
                        listItem.setPosition(1);
                    } else {
                        listItem.setPosition(0);
                    }
                    break;

                case 2:
                    listItem.setSummary(uninstallText);
                    if (!TextUtils.isEmpty(uninstallText) && !uninstallText.equals(zeroFile)) {
                        listItem.setPosition(1);
                        // The uninstall group starts unchecked in addDefaultGroups and is checked
                        // here only while the adapter's selection state is 0.
                        if (adapter2.getSelectionState() == 0) {
                            listItem.setChecked(true);
                        }
                    } else {
                        listItem.setPosition(0);
                    }
                    break;
            }
        }
    }

    // The flag passed in is ignored; the scan is always marked as finished.
    static boolean markScanFinished(DeepCleanActivity activity, boolean finished) {
        activity.scanFinished = true;
        return true;
    }

    /**
     * Cancels before clearing the lists, and clears them while holding the items2 monitor. It then
     * reseeds the groups and calls onDataLoaded, which starts a new scan only if storage is
     * mounted.
     */
    static void restartScan(DeepCleanActivity activity) {
        if (activity.scanTask != null && !activity.scanTask.isCancelled()) {
            activity.scanTask.cancelScan();
        }
        synchronized (activity.items2) {
            activity.items2.clear();
            activity.childItems.clear();
        }
        activity.addDefaultGroups();
        activity.onDataLoaded();
        // Hidden again because the refreshViews call at the end of onDataLoaded may have made the
        // bar visible.
        activity.bottomBar.setVisibility(View.GONE);
    }

    /**
     * Index order is fixed: 0 is system temp, 1 is image cache and 2 is uninstall residue. The
     * first two start checked and the third unchecked. All three show the searching text with
     * position 0 until updateGroupStates runs.
     */
    final void addDefaultGroups() {
        ListItem systemFiles = new ListItem();
        systemFiles.setChecked(true);
        systemFiles.setPackageName(resources.getString(R.string.deepclean_system_temp_files));
        systemFiles.setSummary(resources.getString(R.string.deepclean_searching));
        systemFiles.setPosition(0);
        this.items2.add(systemFiles);

        ListItem deletedFiles = new ListItem();
        deletedFiles.setChecked(true);
        deletedFiles.setPackageName(resources.getString(R.string.deepclean_image_cache_files));
        deletedFiles.setSummary(resources.getString(R.string.deepclean_searching));
        deletedFiles.setPosition(0);
        this.items2.add(deletedFiles);

        ListItem residualFiles = new ListItem();
        residualFiles.setPackageName(resources.getString(R.string.deepclean_uninstall_files));
        residualFiles.setChecked(false);
        residualFiles.setSummary(resources.getString(R.string.deepclean_searching));
        residualFiles.setPosition(0);
        this.items2.add(residualFiles);
    }

    @Override
    protected final void startClean() {
        // With everything cleaned, the button reads back, so pressing it reports the result
        // through onLeave and closes with a slide animation.
        if (allCleaned) {
            onLeave();
            finish();
            overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
        } else {
            new DeepCleanTask(this).execute(new Void[0]);
        }
    }

    @Override
    protected final void onItemSelected(int paramInt) {
    }

    @Override
    protected final void initList() {
        listView2 = (ExpandableListView) findViewById(R.id.expandableListView);
        listView2.setGroupIndicator(null);

        adapter2 = new DeepCleanAdapter(this);
        adapter2.setGroups(items2);
        adapter2.setChildren(childItems);
        adapter2.setListener(new DeepCleanSelectionListener(this));

        listView2.setAdapter(adapter2);
        // The adapter itself handles group clicks as well as supplying the rows.
        listView2.setOnGroupClickListener(adapter2);
    }

    /**
     * There are three outcomes. With any selection the clean button is clickable. With no
     * selection and no group at position 1, allCleaned becomes true and the button reads back.
     * With no selection but groups still at position 1, the clean button shows greyed out.
     */
    @Override
    protected final void refreshViews() {
        if (adapter2.countSelected() > 0) {
            allCleaned = false;
            bottomBar.setBottomBtnClickable(true);
            bottomBar.setCleanlViewText(getResources().getString(R.string.process_clean_bottom_button));
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            boolean hasItem2Clean = false;
            for (ListItem item : this.items2) {
                if (item.getPosition() == 1) {
                    hasItem2Clean = true;
                    break;
                }
            }

            if (!hasItem2Clean) {
                allCleaned = true;
                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.setCleanlViewText(getResources().getString(R.string.back_bottom_button));
                bottomBar.setBottomBtnClickable(true);
            } else {
                bottomBar.setCleanlViewText(getResources().getString(R.string.process_clean_bottom_button));
                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.setBottomBtnClickable(false);
            }
            AppLogger.debug(TAG, "is Clean all = " + allCleaned);
        }

        // Applied last and overrides the choices above: while a scan runs scanFinished is false,
        // so the bar stays hidden whatever the selection.
        if (!isBusy() || !scanFinished)
            bottomBar.setVisibility(View.GONE);
        return;
    }

    @Override
    protected final void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitle(R.string.deep_clean_title);
    }

    @Override
    protected final int loadData() {
        addDefaultGroups();

        return 0;
    }

    @Override
    protected final void onDataLoaded() {
        adapter2.notifyDataSetChanged();
        bottomBar.setVisibility(View.GONE);

        // Without mounted storage no task starts and scanFinished keeps its previous value; the
        // groups are zeroed and the header explains the missing card.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            updateGroupStates(null, null, null);
            headView.setHeadViewText(resources.getString(R.string.deepclean_can_not_use_sd_card));
        } else {
            scanFinished = false;
            scanTask = new DeepScanTask(this);
            scanTask.execute(new Void[0]);
        }
        refreshViews();
    }

    @Override
    protected final void onLeave() {
        if (scanTask != null && !scanTask.isCancelled()) {
            scanTask.cancelScan();
        }

        Intent data = new Intent();
        FileSearcher.getInstance(this).getResult().clear();

        // After a finished scan the result is RESULT_OK with the count and size. It is downgraded
        // to RESULT_CANCELED, with the same extras, as soon as any group still has position 1.
        if (isBusy() && scanFinished) {
            data.putExtra("deep_clean_result_num", cleanedCount);
            data.putExtra("deep_clean_result_size", resultSize);
            setResult(RESULT_OK, data);
            for (ListItem item : items2) {
                if (item.getPosition() == 1) {
                    setResult(RESULT_CANCELED, data);
                    AppLogger.debug(TAG, "NUM = " + cleanedCount + " size = " + resultSize);
                    return;
                }
            }
        } else {
            // Otherwise both extras are -1 and the result is RESULT_CANCELED.
            data.putExtra("deep_clean_result_num", -1);
            data.putExtra("deep_clean_result_size", -1);
            setResult(RESULT_CANCELED, data);
            AppLogger.debug(TAG, "NUM = " + cleanedCount + " size = " + resultSize);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lists and resources are created before super.onCreate, so overrides such as initList
        // and loadData find them set if the base class calls them from there.
        setContentView(R.layout.activity_clean_deep);

        allCleaned = false;
        this.items2 = new ArrayList<>();
        this.childItems = new ArrayList<>();
        this.resources = getResources();

        // The receiver object is created once and registered here, and onDestroy unregisters it.
        if (storageReceiver == null) {
            storageReceiver = new StorageReceiver(this, (byte) 0);
        }
        storageReceiver.register();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy");

        if (storageReceiver != null) {
            storageReceiver.unregister();
        }
        super.onDestroy();
    }
}
