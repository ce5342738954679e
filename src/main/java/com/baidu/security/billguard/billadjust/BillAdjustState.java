package com.baidu.security.billguard.billadjust;

public class BillAdjustState {

    /** true - 校正中 */
    public static boolean adjusting = false;

    /** true - report adjust results without toasts or dialogs */
    public static boolean suppressToast = false;

}
