package com.baidu.security.foreground.harassintercept;

/**
 * Called when the parent view changes state. ReportScrollListener acts only on -3 and -2.
 */
public interface ReportStateListener {
    /**
     * 父组件View 状态改变时调用此函数
     * 
     * @param newMode 当前状态
     */
    void onStateChanged(int newMode);

}
