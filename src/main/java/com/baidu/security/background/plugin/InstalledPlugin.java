/*
 * A PluginInfo that also carries a plain enabled flag.
 */
package com.baidu.security.background.plugin;

public class InstalledPlugin extends PluginInfo {

    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

}
