/*
 * Orders AdInfo items by risk from highest to lowest. For example, with risks 5 and 2, compare
 * returns -1, so 5 sorts first, and equal risks return 0.
 */
package com.baidu.security.foreground.addetrctor;

import com.baidu.security.background.addetector.AdInfo;

import java.util.Comparator;

public final class AdDetectorRiskComparator implements Comparator {
	
    final AdDetectorChildActivtity activity;

	public AdDetectorRiskComparator(AdDetectorChildActivtity activity) {
		
		this.activity = activity;
	}

	@Override
	public final int compare(Object arg0, Object arg1) {
		AdInfo other = (AdInfo) arg1;
		AdInfo item = (AdInfo) arg0;
		return (other.risk < item.risk ? -1 : (other.risk == item.risk ? 0 : 1));
	}

}
