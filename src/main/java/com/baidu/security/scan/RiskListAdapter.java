/*
 * List adapter that flattens scan results into rows. Each risk type in riskTypes that ScanManager
 * reports gets a RiskTypeRow header, followed by one ScanViewDecoratorImpl row per matching item.
 * refresh() rebuilds the rows and then notifies the view; setRiskTypes must be called first,
 * because buildRows iterates that array. While autoExpand is on, a rebuild also edits
 * ScanManager's ignored-type set, which each header reads for its collapsed state.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.security.database.AppInfoStore;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RiskListAdapter extends BaseAdapter
{

    public RiskListAdapter(Context context1)
    {
        rows = new CopyOnWriteArrayList();
        mode = 0;
        refreshHandler = new AdapterRefreshHandler(this);
        // Auto-expansion starts on; setExpandable later sets it to match expandable, and
        // RiskTypeToggleListener turns it off.
        autoExpand = true;
        context = context1;
        manager = ScanManager.getInstance(context1);
    }

    /**
     * Synchronized so two rebuilds can't interleave their release, clear and add steps on the
     * shared row list.
     */
    private synchronized void buildRows()
    {
        handledCount = 0;
        ScanViewDecorator scanviewdecorator;
        // Each old row is released before the list is cleared.
        for(Iterator iterator = rows.iterator(); iterator.hasNext(); scanviewdecorator.release())
        {
            scanviewdecorator = (ScanViewDecorator)iterator.next();
        }

        rows.clear();
        // Only types returned by findTypes get a header. The same three flags are passed to the
        // per-type count and lookup below.
        List list = manager.findTypes(riskTypes, false, true, true);
        AppInfoStore appinfostore = new AppInfoStore(context);
        Integer ainteger[] = riskTypes;
        for(Integer type : ainteger)
        {
            int i = type.intValue();
            if(list.contains(Integer.valueOf(i)))
            {
                // Types 128 and 16 are always removed from the ignored set and counted. For any
                // other type, the first one seen while the count is 0 is removed and sets the
                // count to 1; later ones are added. Example, all present: {4, 8, 16} gives 4
                // removed (count 1), 8 added, 16 removed (count 2). With {16, 4}, 16 is removed
                // (count 1), then 4 is added.
                if(autoExpand)
                {
                    if(i != 128 && i != 16)
                    {
                        if(handledCount == 0)
                        {
                            manager.removeIgnoredType(i);
                            handledCount = 1;
                        } else
                        {
                            manager.addIgnoredType(i);
                        }
                    } else
                    {
                        manager.removeIgnoredType(i);
                        handledCount++;
                    }
                }
                // The header goes in before its items, so positions run header, items, next
                // header.
                rows.add(new RiskTypeRow(this, i));
                // countMatching is called again on every pass of the loop condition. Each entry is
                // then fetched by index k with the same filters and the expandable flag.
                for(int k = 0; k < manager.countMatching(i, false, true, true, expandable); k++)
                {
                    ScanItem scanitem = manager.findEntry(k, i, false, true, true, expandable);
                    // Icon and name are refreshed from AppInfoStore only for non-null entries; a
                    // row is added in either case.
                    if(scanitem != null)
                    {
                        scanitem.appInfo.icon = appinfostore.getAppIcon(scanitem.appInfo.packageName);
                        scanitem.appInfo.appName = appinfostore.getAppName(scanitem.appInfo.packageName, true);
                    }
                    rows.add(new ScanViewDecoratorImpl(this, scanitem));
                }
            }
        }
    }

    public static void resetScanState()
    {
        // Clears ScanManager's static ignored-uid list, which RefreshIgnoredTask applies to the
        // firewall.
        ScanManager.clearIgnoredIds();
    }

    public static void reset()
    {
    }

    public final void refreshIgnored()
    {
        (new RefreshIgnoredTask(this)).execute(new Void[0]);
    }

    @Override
    public final int getCount()
    {
        return rows.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return null;
    }

    @Override
    public final long getItemId(int i)
    {
        return 0L;
    }

    @Override
    public final int getItemViewType(int i)
    {
        // Headers map to TYPE_GROUP and items to TYPE_CHILD; anything else falls back to
        // TYPE_GROUP, so every value stays below getViewTypeCount().
        if(rows.get(i) instanceof RiskTypeRow)
            return TYPE_GROUP;
        if(rows.get(i) instanceof ScanViewDecoratorImpl)
            return TYPE_CHILD;
        else
            return TYPE_GROUP;
    }

    @Override
    public final int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // Each row implements ScanViewDecorator and builds or reuses the view itself.
        return ((ScanViewDecorator)rows.get(i)).decorate(view);
    }

    public final void refresh()
    {
        buildRows();
        // Rows are rebuilt before the notification, so the list reads the new count.
        notifyDataSetChanged();
    }

    public final void setExpandable(boolean flag)
    {
        // autoExpand follows expandable, which re-enables automatic expansion after a manual
        // toggle turned it off.
        expandable = flag;
        if(!expandable)
        {
            autoExpand = false;
            return;
        } else
        {
            autoExpand = true;
            return;
        }
    }

    public final void setRiskTypes(Integer ainteger[])
    {
        riskTypes = ainteger;
    }

    /**
     * BaseAdapter requires view types in 0..getViewTypeCount()-1, so these must stay 0 and 1.
     */
    public static int TYPE_GROUP = 0;
    public static int TYPE_CHILD = 1;
    ScanManager manager;
    Context context;
    private List rows;
    /**
     * Used only during buildRows: the number of types removed from the ignored set so far.
     */
    private int handledCount;
    private Integer riskTypes[];
    private final int mode;
    private Handler refreshHandler;
    boolean expandable;
    boolean autoExpand;
    /**
     * The expand button of the most recently decorated header; RiskTypeRow overwrites it on every
     * decorate call.
     */
    ImageView expandButton;

}
