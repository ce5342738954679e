/*
 * Marker interface with no methods; scan items keep one in a callback field.
 */
package com.baidu.security.scan;

public interface ScanItemCallback
{
}
