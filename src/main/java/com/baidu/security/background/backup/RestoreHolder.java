/*
 * Empty class that the record types keep as their owner reference.
 */
package com.baidu.security.background.backup;

public final class RestoreHolder
{
}
