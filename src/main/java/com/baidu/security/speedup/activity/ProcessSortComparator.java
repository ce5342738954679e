/*
 * Orders process items by size, largest first, and breaks ties with a Chinese-locale Collator on
 * the package name. Both arguments are cast to PackageItem, so only PackageItem instances can be
 * compared. For example, sizes 30 and 10 give -1, which puts the 30 first.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.speedup.model.ListItem;
import com.baidu.security.speedup.model.PackageItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 进程比较类
 */
final class ProcessSortComparator implements Comparator {

    /**
     * 外部类实例
     */
    final ProcessCleanActivity activity;

    /**
     * @param activity {@link com.baidu.security.speedup.activity.ProcessSortComparator#activity}
     */
    ProcessSortComparator(final ProcessCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(final Object a, final Object b) {

        ListItem p1 = (ListItem) a;
        ListItem p2 = (ListItem) b;

        // 根据进程占据的内存大小排序，降序。如果两个进程占据的内存相同，则比较名称
        if (((PackageItem) p1).getSize() > ((PackageItem) p2).getSize()) {
            return -1;
        } else if (((PackageItem) p1).getSize() < ((PackageItem) p2).getSize()) {
            return 1;
        } else {
            Collator cmp = Collator.getInstance(Locale.CHINESE);
            return cmp.compare(((PackageItem) p1).getPackageName(), ((PackageItem) p2).getPackageName());
        }

    }
}
