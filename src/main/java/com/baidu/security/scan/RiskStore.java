/*
 * Declares a collection of AppInfo risks with lookup by index, by id and by a comparison string, a
 * count, a scan type, a name, a title, a path, insertion and a StringCallback for the database.
 */
package com.baidu.security.scan;

import com.baidu.security.database.StringCallback;

public interface RiskStore {

    public AppInfo getRiskAt(int index);

    public AppInfo getRiskById(int id);

    public AppInfo findRisk(String compareString);

    public int getCount();

    public int getScanType();

    public String getName();

    public void setTitle(String title);

    public void setPath(String path);

    public String getPath();

    public void insertRisk(AppInfo info);

    public void setDatabase(StringCallback callback);
}
