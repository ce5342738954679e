/*
 * Holds one phone-number mark as the database layer stores it (id, number, a time string, a reason
 * code, two location strings and a source flag), and maps a reason code to its display text.
 */
package com.baidu.security.background.communication;

import android.content.Context;

import com.baidu.security.R;

public final class TagRecord {

    /**
     * The province argument is kept in tag and the city argument in name; PhoneTagDialog passes
     * the location and area it split from the lookup.
     */
    public TagRecord(long id, String number, String time, int reasonCode,String province,String city, int source) {

        super();
        this.id = id;
        this.number = number;
        this.time = time;
        this.reasonCode = reasonCode;
        tag = province;
        name = city;
        this.source = source;
    }

    public TagRecord() {
        super();
    }

    /**
     * Codes 0 to 5 each select one string resource; any other code, such as the -2 written by
     * PhoneTagDialog.reportNumber, yields an empty string.
     */
    public static String getReasonText(int reasonCode, Context context) {
        // 类型
        int itemTextId = -1;
        String reasonText = "";
        switch (reasonCode) {
        case 0:

            itemTextId = R.string.report_reason_ads;

            break;

        case 1:
            itemTextId = R.string.report_reason_zhapian;
            break;

        case 2:
            itemTextId = R.string.report_reason_fangchan;
            break;

        case 3:

            itemTextId = R.string.report_reason_kuaidi;

            break;

        case 4:

            itemTextId = R.string.report_reason_saorao;

            break;

        case 5:

            itemTextId = R.string.report_reason_other;

            break;

        default:

            break;
        }

        // 反馈Id
        if (itemTextId != -1) {
            reasonText = context.getResources().getString(itemTextId);
        }
        return reasonText;
    }

    public long   id = 0;
    public String number = null;
    public String tag = null;
    public String name = null;
    public int source = 0;
    public String time;
    public int reasonCode;
}
