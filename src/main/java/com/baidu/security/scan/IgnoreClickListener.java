/*
 * Click handler for the trust button. If AppPrefs records that the confirmation was seen before,
 * it ignores the item at once. Otherwise it builds a one-button dialog from the item's title and
 * description ids, and IgnoreConfirmListener handles the OK press.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.prefs.AppPrefs;

// Referenced classes of package com.baidu.security.scan:
//            IgnorableScanItem

final class IgnoreClickListener
    implements android.view.View.OnClickListener
{

    IgnoreClickListener(IgnorableScanItem ignorablescanitem, AppPrefs appprefs, Context context1)
    {
        owner = ignorablescanitem;
        settings = appprefs;
        context = context1;
    }

    @Override
    public final void onClick(View view)
    {
        if(settings.isEverShowIgnoreDialog())
        {
            owner.ignore(context, true);
        } else
        {
            String title = context.getString(owner.titleResId);
            String s = context.getString(owner.descriptionResId);
            String s1 = context.getString(R.string.scan_dialog_ok);
            // No new dialog is created while the shared static one is still showing, so repeated
            // taps don't stack dialogs.
            if(IgnorableScanItem.dialog == null || !IgnorableScanItem.dialog.isShowing())
            {
                IgnorableScanItem.dialog = DialogUtils.createConfirmDialog(context, title, s, s1, new IgnoreConfirmListener(this));
                IgnorableScanItem.dialog.showIfNeeded(true);
            }
        }
    }

    final IgnorableScanItem owner;
    final AppPrefs settings;
    final Context context;
}
