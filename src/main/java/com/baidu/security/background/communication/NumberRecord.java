/*
 * Holds a number with two integer fields and no logic.
 */
package com.baidu.security.background.communication;

public final class NumberRecord
{
  public String number;
  public int kind;
  public int position;
}
