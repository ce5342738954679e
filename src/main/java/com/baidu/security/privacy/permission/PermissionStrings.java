/*
 * Maps integer type codes to Android string resource ids, either through switch methods that fall
 * back to 0 for an unknown code or through arrays that are indexed directly and throw on a bad
 * index. For codes 0 to 7, actionTextIds[n] equals getActionTextId(n).
 */
package com.baidu.security.privacy.permission;

import com.baidu.security.R;

public final class PermissionStrings {

    /**
     * Codes 0 to 7 follow the declaration order of the first eight PermissionType constants; any
     * other code, such as 8 or -1, leaves textId at 0, which Android never uses as a valid
     * resource id.
     */
    public static int getActionTextId(int nType) {
        int textId = 0;
        switch (nType) {
            case 0:
                textId = R.string.action_dial_call;
                break;

            case 1:
                textId = R.string.action_send_sms;
                break;

            case 2:
                textId = R.string.action_access_calllog;
                break;

            case 3:
                textId = R.string.action_access_sms;
                break;

            case 4:
                textId = R.string.action_access_contracts;
                break;

            case 5:
                textId = R.string.action_access_location;
                break;

            case 6:
                textId = R.string.action_access_imei;
                break;

            case 7:
                textId = R.string.action_access_number;
                break;
        }
        return textId;
    }

    /**
     * Only codes 0 and 1 have a title; code 2 or any other code returns 0.
     */
    public static int getBillTitleId(int nType) {
        int textId = 0;
        switch (nType) {
            case 0:
                textId = R.string.bill_callware_layout_title;
                break;

            case 1:
                textId = R.string.bill_smsware_layout_title;
                break;
        }
        return textId;
    }

    public static final int actionTextIds[] = {
            R.string.action_dial_call, R.string.action_send_sms, R.string.action_access_calllog, R.string.action_access_sms, R.string.action_access_contracts, R.string.action_access_location, R.string.action_access_imei, R.string.action_access_number
    };

    /**
     * Four entries, where indexes 0 and 3 both give ask_hint_text; an index outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int hintTextIds[] = {
            R.string.ask_hint_text, R.string.permit_hint_text, R.string.deny_btn_text, R.string.ask_hint_text
    };
}
