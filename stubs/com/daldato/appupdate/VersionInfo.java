// Stand-in for the app-update SDK (outside code; see README): the version the update server offers.
package com.daldato.appupdate;

public class VersionInfo {
    public int versionCode;
    public String versionName;
    /** 0 optional, other values forced. */
    public int updateType;
    public String description;
    public String size;
    public String url;
}
