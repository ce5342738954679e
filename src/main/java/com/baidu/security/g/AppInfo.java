package com.baidu.security.g;

import android.graphics.drawable.Drawable;

/**
 * 应用信息类
 */
public class AppInfo {
    /** 图标 */
    public final Drawable icon;
    /** 名字 */
    public final String label;
    /** 大小 */
    public final long size;
    /** 包名 */
    public final String packageName;
    /** 状态 */
    public final boolean enabled;
    
    /**
     * 构造函数
     * 
     * @param icon 图标
     * @param label 名字
     * @param size 大小
     * @param packageName 包名
     * @param enabled 状态
     */
    public AppInfo(Drawable icon, String label, long size, String packageName, boolean enabled) {
        this.icon = icon;
        this.label = label;
        this.size = size;
        this.packageName = packageName;
        this.enabled = enabled;
    }
}
