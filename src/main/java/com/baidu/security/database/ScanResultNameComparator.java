/*
 * Orders ScanResult objects by name using case-sensitive String.compareTo, so a null name on the
 * left side throws NullPointerException.
 */
package com.baidu.security.database;

import java.util.Comparator;

final class ScanResultNameComparator implements Comparator {
	final BehaviorDatabase owner;

	ScanResultNameComparator(BehaviorDatabase db) {
		owner = db;
	}

	public int compare(Object object1, Object object2) {
		ScanResult result1 = (ScanResult) object1;
		ScanResult result2 = (ScanResult) object2;
		return result1.name.compareTo(result2.name);
	}
}
