/*
 * Loads app entries from TrafficDatabaseDao and marks each entry using two pipe-separated uid
 * lists stored in preferences, treating each entry's state as its uid. Because the helper methods
 * return true when the uid is absent, selected ends up true exactly when the uid is in the wifi
 * list. Likewise, ignored ends up true exactly when the uid is in the 3g list. Both lists are read
 * and parsed again for every entry.
 */
package com.baidu.security.background.plugin;

import android.content.Context;

import com.baidu.security.common.DebugLog;
import com.baidu.security.database.TrafficDatabaseDao;
import com.baidu.security.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class PluginFilter {

    private AppPreferences prefs;
    private Context context;
    /**
     * When the stored preference string is empty, the helpers keep whichever array they parsed
     * last, and at first that is this empty array.
     */
    int[] hiddenIds = {};
    int[] visibleIds = {};

    public PluginFilter(Context context) {
        this.context = context;
        prefs = new AppPreferences(this.context);
    }

    // 获取安装的插件应用
    public ArrayList<InstalledPlugin> getInstalledPlugins() {
        ArrayList<InstalledPlugin> plugins = new ArrayList<InstalledPlugin>();
        TrafficDatabaseDao db = new TrafficDatabaseDao(context);
        // The list from loadAppEntries replaces the empty list created above.
        plugins = db.loadAppEntries();

        DebugLog.debug("___park__installed____" + plugins.size());
        for (InstalledPlugin plugin: plugins) {

            int uid = plugin.getState();
            // Example: with the wifi list "1000|10023" and a uid of 10023, binarySearch finds the
            // uid, the helper returns false, and the entry is marked selected.
            if (matchesVisibleIds(uid)) {
                plugin.setSelected(false);
            } else {
                plugin.setSelected(true);
            }
            if (matchesHiddenIds(uid)) {
                plugin.setIgnored(false);
            } else {
                plugin.setIgnored(true);
            }
        }

        return plugins;
    }

    // true when the uid is not in the stored list
    private boolean matchesVisibleIds(int uid) {
        String s = prefs.getWifiUidsApps();
        if (s.length() > 0) {
            StringTokenizer tokenizer = new StringTokenizer(s, "|");
            // StringTokenizer skips empty tokens, so "1||2" yields two ids. A token that does not
            // parse becomes -1. Sorting is required because binarySearch only works on sorted
            // arrays.
            visibleIds = new int[tokenizer.countTokens()];
            for (int i = 0; i < visibleIds.length; i++) {
                String id = tokenizer.nextToken();
                if (!id.equals("")) {
                    try {
                        visibleIds[i] = Integer.parseInt(id);
                    } catch (Exception e) {
                        visibleIds[i] = -1;
                    }
                }
            }
            Arrays.sort(visibleIds);
        }

        if (Arrays.binarySearch(visibleIds, uid) < 0) {
            return true;
        }
        return false;
    }

    // true when the uid is not in the stored list
    private boolean matchesHiddenIds(int uid) {
        String s = prefs.get3gUidsApps();
        if (s.length() > 0) {
            StringTokenizer tokenizer = new StringTokenizer(s, "|");
            // Same parsing as the wifi list, applied to the 3g preference.
            hiddenIds = new int[tokenizer.countTokens()];
            for (int i = 0; i < hiddenIds.length; i++) {
                String id = tokenizer.nextToken();
                if (!id.equals("")) {
                    try {
                        hiddenIds[i] = Integer.parseInt(id);
                    } catch (Exception e) {
                        hiddenIds[i] = -1;
                    }
                }
            }
            Arrays.sort(hiddenIds);
        }

        if (Arrays.binarySearch(hiddenIds, uid) < 0) {
            return true;
        }
        return false;
    }
}
