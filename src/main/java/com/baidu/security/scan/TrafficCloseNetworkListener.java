package com.baidu.security.scan;

import android.content.Context;
import android.view.View;

import com.baidu.security.appscan.TrafficExceptionManager;

// Referenced classes of package com.baidu.security.scan:
//            TrafficScanItem

final class TrafficCloseNetworkListener
    implements android.view.View.OnClickListener
{

    TrafficCloseNetworkListener(TrafficScanItem trafficscanitem, Context context1)
    {
        owner = trafficscanitem;
        context = context1;
    }

    @Override
    public final void onClick(View view)
    {
        // Adds the uid to the static ignored-id list that the refresh task later hands to the
        // firewall. It notifies the restriction change with false, then marks the item
        // acknowledged and handled before listeners refresh.
        TrafficScanItem trafficscanitem = owner;
        Context context1 = context;
        ScanManager.getInstance(context1);
        ScanManager.addIgnoredId(trafficscanitem.appInfo.uid);
        TrafficExceptionManager.getInstance(context1).notifyRestrictionChanged(trafficscanitem.appInfo.uid, trafficscanitem.appInfo.packageName, false);
        trafficscanitem.userAcknowledged = true;
        trafficscanitem.handled = true;
        ScanManager.getInstance(context1).notifyListeners();
    }

    final TrafficScanItem owner;
    final Context context;
}
