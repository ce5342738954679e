/*
 * Groups integer constants into three public arrays of six, eight and five values; the class holds
 * no other state or logic.
 */
package com.baidu.security;

public final class ResourceIdGroups
{
  public static final int[] firstGroupIds = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973 };
  public static final int[] secondGroupIds = { 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981 };
  public static final int[] thirdGroupIds = { 2130771984, 2130771985, 2130771986, 2130771987, 2130771988 };
}
