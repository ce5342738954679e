/*
 * Adds an enabled flag to PluginInfo; TrafficDao returns these items for InstalledAppFilter.
 */
package com.baidu.security.background.firewall;

// 类作用：封装已安装应用信息
public final class PluginItem extends PluginInfo {

    private boolean enabled;

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

}
