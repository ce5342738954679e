package com.baidu.security.background.report;

import android.content.Context;

import com.baidu.security.R;

/**
 * Holds one tag row. The timestamp is a millisecond count kept as a string.
 */
public class ReportRecord {
		public long recordId;
		public String phoneNumber;
		public String timestamp;
		public int tagType;
		public String tagName;
		public String location;
		public int source;
		
		public ReportRecord(long recordId, String phoneNumber, String timestamp, int tagType, String tagName, String location, int source){
			this.recordId = recordId;
			this.phoneNumber = phoneNumber;
			this.timestamp = timestamp;
			this.tagType = tagType;
			this.tagName = tagName;
			this.location = location;
			this.source = source;
		}
		
		public ReportRecord(){}

		/**
		 * Returns the label for a stored tag type. Unknown types, such as -2 for untagged numbers,
		 * give an empty string instead of a resource lookup.
		 */
		public static String getReasonText(int reportReason, Context context) {
			String reasonText = "";
			int resId = -1;
			switch (reportReason) {
			case 1:
				resId = R.string.report_reason_zhapian;
				break;
			case 0:
				resId = R.string.report_reason_ads;
				break;
			case 4:
				resId = R.string.report_reason_saorao;
				break;
			case 2:
				resId = R.string.report_reason_fangchan;
				break;
			case 3:
				resId = R.string.report_reason_kuaidi;
				break;
			case 5:
				resId = R.string.report_reason_other;
				break;
			default:
				break;
			}
			if (resId != -1) {
				reasonText = context.getResources().getString(resId);
			}
			return reasonText;
		}
}
