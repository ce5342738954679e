/*
 * Plain pairing of a package name with its uid, with no behavior.
 */
package com.baidu.security.background.addetector;

public final class BlockRecord {
	public String packageName;
	public int uid;
}
