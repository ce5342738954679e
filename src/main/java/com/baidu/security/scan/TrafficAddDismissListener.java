/*
 * Callback for the first-time trust dialog. When that dialog is dismissed, it logs the event and
 * shows the same short toast naming the app that later ignores show directly.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.common.Logger;
import com.baidu.security.foreground.traffic.FirstTrustDialogListener;

// Referenced classes of package com.baidu.security.scan:
//            TrafficScanItem

final class TrafficAddDismissListener
    implements FirstTrustDialogListener
{

    TrafficAddDismissListener(TrafficScanItem trafficscanitem, Context context1)
    {
        owner = trafficscanitem;
        context = context1;
    }

    @Override
    public final void onDismiss()
    {
        Logger.debug("TrafficExceptionDlgActivity:firstdlg onDismiss, finish activity under the dlg");
        // Duration 0 is Toast.LENGTH_SHORT. appName is the value RiskListAdapter loaded from
        // AppInfoStore.
        Toast.makeText(context, context.getString(R.string.traffic_exc_toast_add_app, new Object[] {
            owner.appInfo.appName
        }), 0).show();
    }

    final TrafficScanItem owner;
    final Context context;
}
