/*
 * Orders PackageEntry items by flag, highest first. Equal flags are ordered by app label using the
 * default-locale Collator.
 */
package com.baidu.security.foreground.addetrctor;

import java.text.Collator;
import java.util.Comparator;

import com.baidu.security.background.addetector.PackageEntry;

final class AppLabelComparator
  implements Comparator<PackageEntry>
{
  private final Collator collator = Collator.getInstance();

  @Override
  public final int compare(PackageEntry paramP1, PackageEntry paramP2)
  {
    // The reversed subtraction gives descending order. For flags 5 and 2 it returns 2-5 = -3, so
    // the entry with 5 sorts first.
    return paramP1.flag == paramP2.flag
        ? this.collator.compare(paramP1.appInfo.loadLabel(AdInterceptRecordActivity.packageManager), paramP2.appInfo.loadLabel(AdInterceptRecordActivity.packageManager))
        : paramP2.flag - paramP1.flag;
  }
}
