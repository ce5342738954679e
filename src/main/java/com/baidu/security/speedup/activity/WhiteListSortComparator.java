/*
 * Sorts whitelist items so checked ones come before unchecked ones, then orders items with the
 * same check state by package name using a Chinese-locale Collator. For example, a checked B comes
 * before an unchecked A, and two checked items compare by name. Both arguments are cast to
 * ListItem.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.model.ListItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 排序类实现
 */
final class WhiteListSortComparator implements Comparator {

    /**
     * 外部类实例
     */
    final ProcessWhiteListActivity activity;

    /**
     * @param activity {@link com.baidu.security.speedup.activity.WhiteListSortComparator#activity}
     */
    WhiteListSortComparator(final ProcessWhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(final Object objectA, final Object objectB) {
        ListItem item1 = (ListItem) objectA;
        ListItem item2 = (ListItem) objectB;
        if (item1.isChecked() && !item2.isChecked()) {
            return -1;
        } else if (!item1.isChecked() && item2.isChecked()) {
            return 1;
        } else {
            Collator cmp = Collator.getInstance(Locale.CHINESE);
            return cmp.compare(item1.getPackageName(), item2.getPackageName());
        }
    }
}
