/*
 * Click handler that builds a two-button replace confirmation from string resources. The cancel
 * button goes to DismissDialogListener and the confirm button to ReplaceConfirmListener, and the
 * dialog is kept in ReplaceItem's static sharedHelper field.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.common.DialogUtils;

final class ReplaceDialogClickListener implements android.view.View.OnClickListener
{

    ReplaceDialogClickListener(ReplaceItem replaceitem, Context context1)
    {
        owner = replaceitem;
        context = context1;
    }

    @Override
    public final void onClick(View view)
    {
        String title = context.getString(R.string.replace_dialog_title);
        String s = context.getString(R.string.replace_dialog_description);
        String s1 = context.getString(R.string.scan_dialog_cancel);
        String s2 = context.getString(R.string.replace_dialog_ok);
        // A dialog is built only when none exists or the previous one is no longer showing, so one
        // click at a time opens at most one dialog.
        if(ReplaceItem.sharedHelper == null || !ReplaceItem.sharedHelper.isShowing())
        {
            ReplaceItem.sharedHelper = DialogUtils.createConfirmDialog(context, title, s, s1, new DismissDialogListener(this), s2, new ReplaceConfirmListener(this));
            ReplaceItem.sharedHelper.showIfNeeded(true);
        }
    }

    final ReplaceItem owner;
    final Context context;
}
