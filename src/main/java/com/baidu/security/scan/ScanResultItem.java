package com.baidu.security.scan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Base for one scan result row. A row is visible while actionable or pending. It is settled once
 * pending but no longer actionable.
 */
public abstract class ScanResultItem {

    public boolean enabled = true;

    public boolean stopped;
    public boolean ignored;
    public boolean added;
    public boolean hasIcon;
    public boolean removed;
    public int flags;
    public String[] packageNames;
    public String resultText;
    public ScanManager.RiskInfo info;

    public abstract View createView(Context context, View convertView);

    public void markIgnored(Context context, boolean trust) {
        ignored = true;
    }

    public void onAction(Context context) {
    }

    /**
     * Whether the item still needs an action: not handled, not removed and
     * not flagged.
     */
    public boolean isActionEnabled() {
        return !info.handled && !removed && !info.flagged;
    }

    /**
     * Whether the item was ignored or its icon has been loaded.
     */
    private boolean isPending() {
        return ignored || info.iconLoaded;
    }

    public abstract void openSettings(Context context);

    /**
     * Whether the item should be shown: still actionable or pending.
     */
    public boolean isVisible() {
        return isActionEnabled() || isPending();
    }

    public abstract Drawable loadIcon(Context context);

    /**
     * Settled rows still show, but the subclasses' openSettings does nothing for them.
     */
    public boolean isSettled() {
        return isPending() && !isActionEnabled();
    }

    public void applyIgnore(Context context) {
        ignored = true;
        // Set before loadIcon, so the item counts as pending even if loading returns null.
        info.iconLoaded = true;
        info.icon = loadIcon(context);
    }

    public void markIgnoredFlag(Context context, boolean x) {
        ignored = true;
    }
}
