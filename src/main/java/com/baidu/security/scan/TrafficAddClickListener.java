/*
 * Handler for the traffic item's first button that calls the item's ignore with true, with no
 * confirmation dialog.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.view.View;

// Referenced classes of package com.baidu.security.scan:
//            TrafficScanItem

final class TrafficAddClickListener
    implements android.view.View.OnClickListener
{

    TrafficAddClickListener(TrafficScanItem trafficscanitem, Context context1)
    {
        owner = trafficscanitem;
        context = context1;
    }

    @Override
    public final void onClick(View view)
    {
        owner.ignore(context, true);
    }

    final TrafficScanItem owner;
    final Context context;
}
