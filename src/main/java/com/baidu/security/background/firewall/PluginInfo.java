/*
 * Plain data holder for an app's name, description, app id and hidden/disabled flags, which
 * InstalledAppFilter sets from the saved uid lists.
 */
package com.baidu.security.background.firewall;

//类作用：封装应用名称，应用描述，应用ID，是否隐藏，是否禁用
public class PluginInfo {
    private String name;
    private String description;
    private int appId;

    /**
     * Package-private, so classes in this package can read the flags directly; both start false.
     */
    boolean hidden;
    boolean disabled;

    // set methods
    public final void setAppId(int id) {
        this.appId = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setDescription(String desc) {
        this.description = desc;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    // get methods
    public final int getAppId() {
        return appId;
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final boolean isDisabled() {
        return disabled;
    }
}
