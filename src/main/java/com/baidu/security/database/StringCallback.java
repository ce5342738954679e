/*
 * Single-method callback that hands one string result to its implementer.
 */
package com.baidu.security.database;

public abstract interface StringCallback
{
 public abstract void onResult(String paramString);
}
