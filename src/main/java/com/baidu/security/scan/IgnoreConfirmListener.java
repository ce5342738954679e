/*
 * OK action of the ignore confirmation: ignores the owning item, records that the dialog has been
 * seen, then dismisses the dialog.
 */
package com.baidu.security.scan;

import android.content.DialogInterface;

// Referenced classes of package com.baidu.security.scan:
//            IgnoreClickListener

final class IgnoreConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    IgnoreConfirmListener(IgnoreClickListener ignoreclicklistener)
    {
        parent = ignoreclicklistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        parent.owner.ignore(parent.context, true);
        // With this preference set, later clicks in IgnoreClickListener ignore the item without
        // asking.
        parent.settings.setEverShowIgnoreDialog(true);
        dialoginterface.dismiss();
    }

    final IgnoreClickListener parent;
}
