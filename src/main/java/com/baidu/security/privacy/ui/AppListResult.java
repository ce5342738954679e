/*
 * Plain holder for one list load: the rows, the two header counts, and the suggestion and enabled
 * flags handed to listeners.
 */
package com.baidu.security.privacy.ui;

import java.util.ArrayList;
import java.util.List;

final class AppListResult {
    int monitoredCount;
    int trustedCount;

    boolean showSuggestions;
    boolean enabled;
    List items = new ArrayList();
}
