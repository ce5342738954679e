/*
 * Confirm action of the replace dialog. It requests uninstall of the owning item's package, marks
 * its app info as ignored, and sends a risk report.
 */
package com.baidu.security.scan;

import android.content.DialogInterface;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.database.BehaviorDatabase;

// Referenced classes of package com.baidu.security.scan:
//            ReplaceDialogClickListener

final class ReplaceConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    ReplaceConfirmListener(ReplaceDialogClickListener replacedialogclicklistener)
    {
        parent = replacedialogclicklistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        CommonUtils.uninstallApp(parent.context, parent.owner.appInfo.packageName);
        parent.owner.appInfo.ignored = true;
        // Uses the same report id as the ignore path in IgnorableScanItem, but passes 2 where that
        // path passes 1.
        BehaviorDatabase.getInstance(parent.context).sendRiskReport("3004003", parent.owner.riskType, 2, parent.owner.appInfo.packageName);
    }

    final ReplaceDialogClickListener parent;
}
