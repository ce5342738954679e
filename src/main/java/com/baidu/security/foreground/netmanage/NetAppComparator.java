/*
 * Orders PluginItem entries with enabled items ahead of the rest, then by name using the
 * default-locale Collator. For example, an enabled item named B sorts before a non-enabled item
 * named A, while two enabled items compare by name.
 */
package com.baidu.security.foreground.netmanage;

import com.baidu.security.background.firewall.PluginItem;

import java.text.Collator;
import java.util.Comparator;

final class NetAppComparator implements Comparator {

    private final Collator collator = Collator.getInstance();

    NetAppComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        PluginItem app1 = (PluginItem) o1;
        PluginItem app2 = (PluginItem) o2;
        if (app1.isEnabled() && !app2.isEnabled()) {
            return -1;
        }
        if (!app1.isEnabled() && app2.isEnabled()) {
            return 1;
        }
        return collator.compare(app1.getName(), app2.getName());
    }

}
