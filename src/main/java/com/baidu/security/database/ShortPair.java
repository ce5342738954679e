/*
 * Holds two immutable short values, first and second.
 */
package com.baidu.security.database;

final class ShortPair
{
  final short first;
  final short second;

  public ShortPair(short paramShort1, short paramShort2)
  {
    this.first = paramShort1;
    this.second = paramShort2;
  }
}
