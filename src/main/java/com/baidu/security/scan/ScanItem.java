/*
 * Base for a scan result entry that holds the app's scan info and status flags; subclasses supply
 * the view, icon and selection action. needsAttention is true while the app is not removed,
 * ignored or skipped. needsReview and isResolved combine that with whether the item was handled or
 * the app scanned.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class ScanItem
{

    public ScanItem()
    {
        enabled = true;
    }

    private boolean isProcessed()
    {
        // Processed means handled by the user or marked scanned in the app info.
        return handled || appInfo.scanned;
    }

    public abstract View createView(Context context, View view);

    public String label;
    public AppScanInfo appInfo;
    public String packages[];
    public int riskType;
    public boolean flagged;
    public boolean handled;
    public boolean ignored;
    public boolean userAcknowledged;
    public boolean enabled;
    public boolean closeNetwork;
    public boolean iconShown;

    public abstract Drawable getIcon(Context context);

    public abstract void onSelect(Context context);

    public void onDetached(Context context)
    {
    }

    public final boolean needsReview()
    {
        // True for anything still open or already processed; false only for items that need no
        // attention and were never processed.
        return needsAttention() || isProcessed();
    }

    public void markHandled(Context context)
    {
        handled = true;
        appInfo.scanned = true;
        // Caches the subclass icon in appInfo.icon.
        appInfo.icon = getIcon(context);
    }

    public void setHandled(Context context, boolean flag)
    {
        handled = true;
    }

    public final boolean isResolved()
    {
        // Example: handled and ignored gives resolved; ignored but neither handled nor scanned
        // gives not resolved.
        return isProcessed() && !needsAttention();
    }

    public boolean needsAttention()
    {
        // TrafficScanItem overrides this, checking its own acknowledged and closeNetwork flags
        // instead of ignored.
        return !appInfo.removed && !ignored && !appInfo.isSkipped;
    }

    public void ignore(Context context, boolean flag)
    {
        // The base action only marks the item handled; subclasses add the actual ignore behaviour.
        handled = true;
    }
}
