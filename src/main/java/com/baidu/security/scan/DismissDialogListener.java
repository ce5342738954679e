/*
 * Dialog button listener that only dismisses the dialog it was clicked in;
 * ReplaceDialogClickListener passes it as the cancel action of its replace confirmation.
 */
package com.baidu.security.scan;

import android.content.DialogInterface;

// Referenced classes of package com.baidu.security.scan:
//            ReplaceDialogClickListener

final class DismissDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    DismissDialogListener(ReplaceDialogClickListener replacedialogclicklistener)
    {
        parent = replacedialogclicklistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    final ReplaceDialogClickListener parent;
}
