/*
 * Ignorable scan result for an app listed with risk type 256 in the traffic group. Its view keeps
 * the inherited trust button but routes it straight to ignore. The second button closes the
 * network when PrivacyController's engine is available and only marks the item handled otherwise.
 * Its ignore replaces the parent version: it restricts the app through TrafficExceptionManager and
 * shows a one-time explanation dialog or a toast. onSelect opens the traffic ranking screen for
 * items not yet resolved.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.appscan.TrafficExceptionManager;
import com.baidu.security.common.Logger;
import com.baidu.security.foreground.traffic.FirstTrustDialog;
import com.baidu.security.foreground.traffic.TrafficRankingActivity;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.privacy.controler.PrivacyController;

public final class TrafficScanItem extends IgnorableScanItem
{

    public TrafficScanItem()
    {
        // The title id stays the one set by the parent constructor; only the description and risk
        // type change.
        descriptionResId = R.string.traffic_exc_dialog_msg_add_app;
        riskType = 256;
    }

    @Override
    public final View createView(Context context, View view)
    {
        // The parent has already set the trust icon and attached IgnoreClickListener; the code
        // below overrides both the visibility and the listener.
        Object obj = (RelativeLayout)super.createView(context, view);
        ImageView imageview = (ImageView)((RelativeLayout) (obj)).findViewById(R.id.scan_result_list_first_button);
        ImageView imageview1 = (ImageView)((RelativeLayout) (obj)).findViewById(R.id.scan_result_list_first_divider);
        // Unlike the parent, the first button and divider are always shown.
        imageview.setVisibility(View.VISIBLE);
        imageview1.setVisibility(View.VISIBLE);
        // Replaces the parent's listener, so this button never shows the shared ignore
        // confirmation.
        imageview.setOnClickListener(new TrafficAddClickListener(this, context));
        ImageView imageview2 = (ImageView)((RelativeLayout) (obj)).findViewById(R.id.scan_result_list_second_button);
        // The engine is checked on every bind, so the second button can change between
        // close-network and delete across refreshes.
        if(PrivacyController.getInstance(context).isEngineAvailable())
        {
            imageview2.setVisibility(View.VISIBLE);
            imageview2.setImageResource(R.drawable.ic_closenetwork);
            imageview2.setOnClickListener(new TrafficCloseNetworkListener(this, context));
        } else
        {
            imageview2.setVisibility(View.VISIBLE);
            imageview2.setImageResource(R.drawable.ic_delete);
            imageview2.setOnClickListener(new TrafficDeleteClickListener(this, context));
        }
        return (View) obj;
    }

    @Override
    public final void onSelect(Context context)
    {
        // Resolved items don't react to selection.
        if(!isResolved())
        {
            Intent intent = new Intent(context, TrafficRankingActivity.class);
            // The entry value 1 and the package name tell TrafficRankingActivity which entry and
            // app to show.
            intent.putExtra("traffic_ranking_entry_key", 1);
            intent.putExtra("traffic_ranking_pkgname_key", appInfo.packageName);
            context.startActivity(intent);
        }
    }

    @Override
    public final boolean needsAttention()
    {
        // Example: after ignore(true), closeNetwork is true, so this returns false; handled is
        // true as well, so isResolved becomes true.
        return !appInfo.removed && !userAcknowledged && !closeNetwork && !appInfo.isSkipped;
    }

    @Override
    public final void ignore(Context context, boolean flag)
    {
        handled = true;
        // closeNetwork mirrors the flag, so ignore(false) makes the item need attention again
        // unless userAcknowledged is set.
        closeNetwork = flag;
        AppPrefs appprefs = new AppPrefs(context);
        TrafficExceptionManager.getInstance(context).setAppRestricted(appInfo.uid, appInfo.packageName, flag);
        // The preference is reset right away, so only the first ignore shows the dialog. Its
        // dismiss listener shows the same toast that later ignores show directly.
        if(appprefs.isFirstTrustExceptionTraffic())
        {
            Logger.debug("TrafficExceptionDlgActivity:first time to trust app");
            appprefs.resetFirstTrustExceptionTraffic();
            FirstTrustDialog firsttrustdialog = new FirstTrustDialog(context);
            firsttrustdialog.setHead(context.getString(R.string.traffic_exc_dialog_title_add_app));
            firsttrustdialog.setContent(context.getString(R.string.traffic_exc_dialog_msg_add_app));
            firsttrustdialog.setButtonText(context.getString(R.string.dialog_iknow));
            firsttrustdialog.setListener(new TrafficAddDismissListener(this, context));
            firsttrustdialog.show();
        } else
        {
            Toast.makeText(context, context.getString(R.string.traffic_exc_toast_add_app, new Object[] {
                appInfo.appName
            }), 0).show();
        }
        TrafficExceptionManager.getInstance(context).setAppRestricted(appInfo.uid, appInfo.packageName, flag);
        // Listeners are notified right after the dialog or toast is shown.
        ScanManager.getInstance(context).notifyListeners();
        if(callback != null)
        {
            ScanItemCallback currentCallback = callback;
        }
    }
}
