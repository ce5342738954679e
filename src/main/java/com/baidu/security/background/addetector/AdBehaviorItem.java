package com.baidu.security.background.addetector;

/**
 * One ad behaviour of an app on the details screen: its name, its description and how many of its
 * categories are risky (0 for none).
 */
public final class AdBehaviorItem {
    public String name;
    public String description;
    public int risk;

    public AdBehaviorItem(String name, String description, int risk) {
        this.name = name;
        this.description = description;
        this.risk = risk;
    }
}
