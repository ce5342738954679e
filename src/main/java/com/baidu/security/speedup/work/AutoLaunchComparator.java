/*
 * Orders list items for the auto-launch screen: checked items come before unchecked ones, and
 * items with the same checked state are ordered by package name with a Collator for the Chinese
 * locale.
 */
package com.baidu.security.speedup.work;

import com.baidu.security.speedup.model.ListItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class AutoLaunchComparator implements Comparator {
    final AutoLaunchAppHelper owner;

    AutoLaunchComparator(AutoLaunchAppHelper autolaunchscanner) {
        owner = autolaunchscanner;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        ListItem a1 = (ListItem) obj;
        ListItem a2 = (ListItem) obj1;
        if (a1.isChecked() && !a2.isChecked()) {
            return -1;
        } else if (!a1.isChecked() && a2.isChecked()) {
            return 1;
        } else {
            Collator collator = Collator.getInstance(Locale.CHINESE);
            return collator.compare(a1.getPackageName(), a2.getPackageName());
        }
    }
}
