/*
 * AsyncTask that writes one package's ignored flag through a new AppInfoStore inside
 * doInBackground, so the store write runs off the calling thread; it returns no result.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.security.database.AppInfoStore;

// Referenced classes of package com.baidu.security.scan:
//            IgnorableScanItem

final class AddIgnoreTask extends AsyncTask
{

    /**
     * The package name and flag are captured here, so later changes to the item's fields don't
     * alter what this task writes.
     */
    AddIgnoreTask(IgnorableScanItem ignorablescanitem, Context context1, String s, boolean flag)
    {
        owner = ignorablescanitem;
        context = context1;
        packageName = s;
        ignored = flag;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        (new AppInfoStore(context)).setIgnored(packageName, ignored);
        return null;
    }

    final IgnorableScanItem owner;
    final Context context;
    final String packageName;
    final boolean ignored;
}
