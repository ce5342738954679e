/*
 * Handler for the traffic item's second button when the privacy engine is unavailable. It marks
 * the item handled, which also sets appInfo.scanned and caches its icon.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.view.View;

// Referenced classes of package com.baidu.security.scan:
//            TrafficScanItem

final class TrafficDeleteClickListener
    implements android.view.View.OnClickListener
{

    TrafficDeleteClickListener(TrafficScanItem trafficscanitem, Context context1)
    {
        owner = trafficscanitem;
        context = context1;
    }

    @Override
    public final void onClick(View view)
    {
        owner.markHandled(context);
    }

    final TrafficScanItem owner;
    final Context context;
}
