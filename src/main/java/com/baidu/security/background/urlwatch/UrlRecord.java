package com.baidu.security.background.urlwatch;

public class UrlRecord {
    /**
     * These values match the checks in showWarningDialog.
     */
    public int level; // the level of the url, 0 is secure, 1 is fishing, 2 is mollicious
    public String url; 
    /**
     * Numeric milliseconds string. logUrlEvent substitutes now when it is not a number.
     */
    public String time; // record times stamp
    public int type; /* different url may related with different broswer ,the
                 * monitor strategies may also be different*/
}
