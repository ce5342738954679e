/*
 * Value object queued for AutoLaunchWorker: it holds which app's auto-launch setting to change and
 * whether to enable it.
 */
package com.baidu.security.speedup.activity;

import com.baidu.security.privacy.autolaunch.AutoLaunchAppInfo;

/**
 * 保存设置自启动数据<br>
 */
final class AutoLaunchRequest {
    final SelfStartActivity activity;
    /**
     * Leaves request null, which AutoLaunchWorker treats as nothing to apply.
     */
    AutoLaunchRequest(SelfStartActivity activity){
        this.activity=activity;
    }
    AutoLaunchRequest(SelfStartActivity activity,AutoLaunchAppInfo ri, final boolean quest){
        this.activity=activity;
        this.request = ri;
        this.enabled = quest;
    }
    protected AutoLaunchAppInfo request=null;
    protected boolean enabled =false;
}
