/*
 * Scan result row for an app tracked by ExceptionTrafficManager, offering to trust the app or cut
 * its network access. createView keeps IgnorableItem's first button but routes it straight to this
 * class's markIgnored, which records the exception and shows either a one-time explanation dialog
 * or a toast. The second button calls closeNetwork when the LogicManager engine is usable and
 * applyIgnore otherwise. Each path sets state read by isActionEnabled and isSettled and then asks
 * ScanManager to refresh.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.common.DebugLog;
import com.baidu.security.foreground.traffic.FirstTrustDialog;
import com.baidu.security.foreground.traffic.TrafficRankingActivity;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.privacy.controler.LogicManager;
import com.baidu.security.traffic.exception.ExceptionTrafficManager;

public class TrafficItem extends IgnorableItem {
    public TrafficItem() {
        descriptionRes = R.string.traffic_exc_dialog_msg_add_app;
        flags = 256;
    }

    @Override
    public boolean isActionEnabled() {
        // Actionable until the network is closed (added) or the app is trusted with stop true
        // (stopped); removed, which the base checks, plays no part here.
        return !info.handled && !added && !stopped && !info.flagged;
    }

    @Override
    public View createView(final Context context, View convertView) {

        RelativeLayout scan_result_item = (RelativeLayout) super.createView(
                context, convertView);

        final ImageView imgBtn1 = (ImageView) scan_result_item
                .findViewById(R.id.scan_result_list_first_button);
        ImageView img1 = (ImageView) scan_result_item
                .findViewById(R.id.scan_result_list_first_divider);
        // Both are forced visible, overriding IgnorableItem's installed check, and this listener
        // replaces the one that went through the confirmation dialog, so taps ignore directly
        // while the trust icon set by the parent stays.
        imgBtn1.setVisibility(View.VISIBLE);
        img1.setVisibility(View.VISIBLE);
        imgBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                markIgnored(context, true);
            }
        });

        ImageView imgBtn2 = (ImageView) scan_result_item
                .findViewById(R.id.scan_result_list_second_button);
        LogicManager logicManager = LogicManager.getInstance(context);

        // With a usable engine the second button cuts network access; otherwise it shows a delete
        // icon whose tap only marks the item ignored and loads its icon, leaving it actionable.
        if (logicManager.isEngineUsable()) {
            imgBtn2.setVisibility(View.VISIBLE);
            imgBtn2.setImageResource(R.drawable.ic_closenetwork);
            imgBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeNetwork(context, true);
                }
            });
        } else {
            imgBtn2.setVisibility(View.VISIBLE);
            imgBtn2.setImageResource(R.drawable.ic_delete);
            imgBtn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    applyIgnore(context);
                }
            });
        }
        return scan_result_item;

    }

    @Override
    public void openSettings(Context context) {
        // Opens the traffic ranking screen for this package with entry value 1, unless the item is
        // already settled.
        if (!isSettled()) {
            Intent intent = new Intent(context,
                    TrafficRankingActivity.class);
            intent.putExtra("traffic_ranking_entry_key",
                    1);
            intent.putExtra(
                    "traffic_ranking_pkgname_key",
                    info.packageName);
            context.startActivity(intent);
        }
    }

    /**
     * Replaces IgnorableItem.markIgnored without calling it, so no broadcast, AppInfoStore write,
     * risk record or traffic notification happens on this path.
     */
    @Override
    public void markIgnored(Context context, boolean stop) {
        ignored = true;
        // stopped follows the argument; with stop false the item stays actionable while ignored is
        // still set.
        stopped = stop;

        AppPreferences appPreferences = new AppPreferences(context);
        ExceptionTrafficManager.getInstance(context).updateException(info.level, info.packageName,
                stop);
        // The explanatory dialog is shown once, its preference cleared first; dismissing it shows
        // the same toast the else branch shows at once.
        if (appPreferences.isFirstTrustExceptionTraffic()) {
            DebugLog.debug("TrafficExceptionDlgActivity:first time to trust app");
            appPreferences.clearFirstTrustExceptionTraffic();
            FirstTrustDialog firstdlg = new FirstTrustDialog(context);
            firstdlg.setHeadText(context.getString(
                    R.string.traffic_exc_dialog_title_add_app));
            firstdlg.setContentText(context.getString(
                    R.string.traffic_exc_dialog_msg_add_app));
            firstdlg.setButtonText(context.getString(
                    R.string.dialog_iknow));
            firstdlg.setListener(new FirstTrustDialog.DismissListener() {

                @Override
                public void onDismiss() {
                    DebugLog.debug(
                            "TrafficExceptionDlgActivity:firstdlg onDismiss, "
                            + "finish activity under the dlg");
                    Toast.makeText(context, context.getString(R.string.traffic_exc_toast_add_app,
                            info.label), Toast.LENGTH_SHORT).show();
                }
            });
            firstdlg.show();
        } else {
            Toast.makeText(context, context.getString(R.string.traffic_exc_toast_add_app,
                    info.label), Toast.LENGTH_SHORT).show();
        }
        ExceptionTrafficManager.getInstance(context).updateException(info.level, info.packageName,
                stop);
        ScanManager.getInstance(context).notifyChanged();
        if (listener != null) {
            // The listener receives stop rather than a fixed true.
            listener.onIgnoreChanged(stop);
        }
    }

    /**
     * Does nothing when ck is false. Otherwise it queues info.level as pending in ScanManager,
     * denies network access, and sets added and ignored, which makes the item settled so
     * openSettings no longer opens anything.
     */
    public void closeNetwork(Context context, boolean ck) {
        if (ck) {
            ScanManager.getInstance(context).addPendingId(info.level);
            ExceptionTrafficManager.getInstance(context).setNetworkAccess(info.level, info.packageName,
                    false);
            added = true;
            ignored = true;
            ScanManager.getInstance(context).notifyChanged();
        }
    }

}
