/*
 * Holds one scan entry's key, name, level and value; level starts at -1 until it is set.
 */
package com.baidu.security.database;

import java.util.ArrayList;

public final class ScanResult {
	final BehaviorDatabase owner;
	public String key;
	public String name;
	int index;
	public ArrayList items;
	public int level;
	public String value;

	public ScanResult(BehaviorDatabase db) {
		owner = db;
		level = -1;
	}
}
