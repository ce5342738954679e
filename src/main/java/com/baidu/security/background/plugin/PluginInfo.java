/*
 * Mutable holder for one app entry: its name, an integer state, a signature string, and two flags.
 * The ignored and selected flags are package-private, so code in this package can also read and
 * set them directly.
 */
package com.baidu.security.background.plugin;

public class PluginInfo {

    private String name;
    /**
     * PluginFilter reads this value as the app's uid when matching it against the stored lists.
     */
    private int state;
    private String signature;
    boolean ignored;
    boolean selected;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
