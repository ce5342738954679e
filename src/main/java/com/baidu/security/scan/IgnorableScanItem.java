/*
 * Scan result for an installed app that the user can mark as ignored. ignore() runs in this order:
 * the base handled flag, a broadcast when ignoring, a background write of the flag through
 * AddIgnoreTask, the local field, then a risk report and a toast naming the app, and finally
 * ScanManager listeners and the traffic notification. createView adds a trust button that is
 * visible only for skipped apps. A click on it goes to IgnoreClickListener, which either ignores
 * at once or asks for confirmation in one static dialog shared by all items.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.prefs.AppPrefs;

public class IgnorableScanItem extends InstalledAppItem {

    public IgnorableScanItem() {
        // Risk type 4 is the group RiskTypeRow labels as high-risk apps. The two resource ids feed
        // the confirmation dialog built in IgnoreClickListener.
        riskType = 4;
        titleResId = R.string.ignore_dialog_title;
        descriptionResId = R.string.ignore_dialog_description;
    }

    @Override
    public void ignore(Context context, boolean ignored) {
        super.ignore(context, ignored);
        // The ADD_IGNORE broadcast is sent only when ignoring; clearing the flag sends none.
        if (ignored) {
            String pkg = appInfo.packageName;
            Intent intent = new Intent();
            intent.setAction("com.baidu.ui.action.ADD_IGNORE");
            intent.putExtra("packageName", pkg);
            context.sendBroadcast(intent);
        }
        String pkg = appInfo.packageName;
        (new AddIgnoreTask(this, context, pkg, ignored)).execute(new Void[0]);
        this.ignored = ignored;
        if (ignored) {
        	BehaviorDatabase.getInstance(context).sendRiskReport("3004003", riskType, 1, appInfo.packageName);
        	PackageInfo packageInfo = CommonUtils.getPackageInfo2(context, appInfo.packageName);
            	// When getPackageInfo2 returns null, no toast is shown, but the report above has
            	// already been sent.
            	if(packageInfo != null){
            		CommonUtils.showToast(context, context.getResources().getString(R.string.ignore_toast, new Object[] {
    				packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString()
    			}));
            	}
        }
        // Listeners and the traffic notification are refreshed whether the flag was set or
        // cleared.
        ScanManager.getInstance(context).notifyListeners();
        NotificationHelper.showTrafficNotification(context);
        if (callback != null) {
            ScanItemCallback currentCallback = callback;
        }
    }

    @Override
    public View createView(Context context, View view) {
        RelativeLayout linearLayout = (RelativeLayout) super.createView(context, view);

        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.scan_result_list_first_button);
        ImageView divider = (ImageView) linearLayout.findViewById(R.id.scan_result_list_first_divider);
        imageView.setImageResource(R.drawable.ic_trust);

        // The trust button and its divider are visible only when appInfo.isSkipped; otherwise both
        // are GONE so they take no space.
        if (appInfo.isSkipped) {
            imageView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        AppPrefs prefs = new AppPrefs(context);
        // Each bind attaches a fresh listener with a new AppPrefs, so the first-time-dialog
        // preference is read at click time.
        imageView.setOnClickListener(new IgnoreClickListener(this, prefs, context));
        return linearLayout;
    }

    public int titleResId;
    public int descriptionResId;
    /**
     * Static, so all ignorable items share one confirmation dialog; IgnoreClickListener checks it
     * to avoid opening a second one while one is showing.
     */
    protected static ConfirmDialog dialog;
    protected ScanItemCallback callback;
}
