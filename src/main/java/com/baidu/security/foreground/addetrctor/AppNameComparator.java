/*
 * Sorts AdInfo items by packageName with the default-locale Collator, so ordering is locale-aware
 * rather than plain code-unit order.
 */
package com.baidu.security.foreground.addetrctor;

import java.text.Collator;
import java.util.Comparator;

import com.baidu.security.background.addetector.AdInfo;

final class AppNameComparator
  implements Comparator<AdInfo>
{
  private final Collator collator = Collator.getInstance();

  @Override
  public final int compare(AdInfo paramAdInfo1, AdInfo paramAdInfo2)
  {
    return this.collator.compare(paramAdInfo1.packageName, paramAdInfo2.packageName);
  }
}
