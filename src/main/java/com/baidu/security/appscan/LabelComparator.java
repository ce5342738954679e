/*
 * Orders app-list maps by their key_label values using the default locale's Collator;
 * AppListRefresher sorts with it.
 */
package com.baidu.security.appscan;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;

final class LabelComparator implements Comparator {

	private final Collator collator;

	public int compare(Object obj, Object obj2) {
		HashMap appinfox = (HashMap) obj;
		HashMap appinfox1 = (HashMap) obj2;
		return collator.compare((String) appinfox.get("key_label"),
				(String) appinfox1.get("key_label"));
	}

	LabelComparator() {
		super();
		collator = Collator.getInstance();
	}
}
