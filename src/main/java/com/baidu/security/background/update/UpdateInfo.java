/*
 * Carries the outcome of UpdateChecker.checkUpdate: a needs-update flag plus the version, time,
 * description and URL. Those details are filled only on the forced path; otherwise they stay null,
 * and createUpdateDialog reads the cached settings instead.
 */
package com.baidu.security.background.update;

public final class UpdateInfo {
    /**
     * Defaults to false, which is also what checkUpdate reports when the server reply is empty.
     */
    private boolean needsUpdate;
    
    private String version;
    
    private String updateTime;
    
    private String description;
    
    private String url;
    
    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final void setNeedsUpdate(boolean needsUpdate) {
        this.needsUpdate = needsUpdate;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getUpdateTime() {
        return updateTime;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public final boolean isNeedsUpdate() {
        return needsUpdate;
    }
}
