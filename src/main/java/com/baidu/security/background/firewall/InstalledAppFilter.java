/*
 * Marks each installed app from TrafficDao as hidden or disabled, according to two "|"-separated
 * uid lists in AppPrefs. getWifiUidsApps drives the hidden flag and get3gUidsApps the disabled
 * flag. getFilteredApps sets both flags in place on every item and returns the same list. Each
 * check re-reads its preference string, parses it into a sorted int array kept in a field, and
 * binary searches that array.
 */
package com.baidu.security.background.firewall;

import android.content.Context;

import com.baidu.security.common.Logger;
import com.baidu.security.database.TrafficDao;
import com.baidu.security.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.StringTokenizer;

public final class InstalledAppFilter {

    private Context context;
    private AppPrefs settings;

    /**
     * Both arrays start empty; when a preference string is empty, the array from the previous
     * parse is kept and searched as it is.
     */
    int[] disabledIds = {};
    int[] hiddenIds = {};

    public InstalledAppFilter(Context context) {
        this.context = context;
        settings = new AppPrefs(this.context);
    }

    /**
     * 读取 getWifiUidsApps() 中以"|"分隔的uid列表，判断appId是否不在其中
     */
    private boolean isNotHidden(int appId) {
        String refreshHiddenIds = settings.getWifiUidsApps();
        if (refreshHiddenIds.length() > 0) {
            StringTokenizer tokenizer = new StringTokenizer(refreshHiddenIds, "|");
            hiddenIds = new int[tokenizer.countTokens()];
            for (int i = 0; i < hiddenIds.length; i++) {
                String id = tokenizer.nextToken();
                // A token that is not an integer is stored as -1; for example, "1000|abc|10012"
                // becomes [-1, 1000, 10012] after sorting.
                if (!id.equals("")) {
                    try {
                        hiddenIds[i] = Integer.parseInt(id);
                    } catch (Exception e) {
                        hiddenIds[i] = -1;
                    }
                }
            }
            // binarySearch needs sorted input; on an unsorted array its result is undefined.
            Arrays.sort(hiddenIds);
        }
        // A negative result means the uid is absent, so the app is not hidden.
        return (Arrays.binarySearch(hiddenIds, appId) < 0);
    }

    /**
     * 读取 get3gUidsApps() 中以"|"分隔的uid列表，判断appId是否不在其中
     */
    private boolean isNotDisabled(int appId) {
        String refreshDisabledIds = settings.get3gUidsApps();
        if (refreshDisabledIds.length() > 0) {
            StringTokenizer tokenizer = new StringTokenizer(refreshDisabledIds, "|");
            disabledIds = new int[tokenizer.countTokens()];
            for (int i = 0; i < disabledIds.length; i++) {
                String id = tokenizer.nextToken();
                if (!id.equals("")) {
                    try {
                        disabledIds[i] = Integer.parseInt(id);
                    } catch (Exception e) {
                        disabledIds[i] = -1;
                    }
                }
            }
            Arrays.sort(disabledIds);
        }
        // Same parse-and-search as isNotHidden, using the 3G list and the disabled array.
        return (Arrays.binarySearch(disabledIds, appId) < 0);
    }

    /**
     * 功能：获取要显示的应用列表
     */
    public final ArrayList getFilteredApps() {

        new ArrayList<PluginInfo>();
        // 获取已安装应用列表
        ArrayList<PluginItem> installApps = new TrafficDao(context).getAppItems();
        Logger.debug("___park__installed____" + installApps.size());
        for (final Iterator localIterator = installApps.iterator(); localIterator.hasNext(); ) {
            final PluginInfo app = (PluginItem) localIterator.next();
            final int selectedApp = app.getAppId();
            // 根据uid列表设置隐藏和禁用状态
            if (isNotHidden(selectedApp)) {
                app.setHidden(false);
            } else {
                app.setHidden(true);
            }

            if (isNotDisabled(selectedApp)) {
                app.setDisabled(false);
            } else {
                app.setDisabled(true);
            }
        }
        // Every installed app is returned, with its flags set; none is removed from the list.
        return installApps;
    }
}
