/*
 * Works as an InstalledAppItem that differs only by using riskType 128.
 */
package com.baidu.security.scan;

public final class FileResultItem extends InstalledAppItem {
	public FileResultItem() {
		riskType = 128;
	}
}
