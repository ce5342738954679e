/*
 * Checks a server for a newer app version, caches what it finds in AppPrefs, and builds the
 * confirm dialog that offers it. checkUpdate fetches and parses the JSON reply. When force is
 * false, it stores the offer in settings unless the version is on the user's ignore list; when
 * force is true, it returns the details in UpdateInfo instead. showUpdateIfNeeded later rebuilds
 * the dialog from the cached settings, and the three listener classes read the settings and
 * context fields directly.
 */
package com.baidu.security.background.update;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.cloud.filter.UpdateEngine;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.JsonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class UpdateChecker {
    AppPrefs settings;
    /**
     * Bound to the update-now and next buttons in createUpdateDialog; both listeners hold this
     * checker to reach settings and context.
     */
    DialogInterface.OnClickListener okListener = new UpdateConfirmListener(this);
    DialogInterface.OnClickListener ignoreListener = new UpdateIgnoreListener(this);
    
    Context context;
    private Handler handler;
    /**
     * When true, checkUpdate returns the offer in UpdateInfo and records a 1007 error, and
     * createUpdateDialog reads that UpdateInfo; when false, both go through the cached settings.
     */
    private boolean force;
    
    public UpdateChecker(Context context, boolean force, Handler handler) {
        this.handler = handler;
        this.context = context;
        
        this.settings = new AppPrefs(this.context);
        this.force = force;
    }
    
    /**
     * Returns true when no ignore list is stored, or when the ';'-separated list lacks newVersion,
     * e.g. list "1.2;1.3;" with 1.4 gives true. A non-empty list without ';' gives false for every
     * version; the lists UpdateConfirmListener writes always end in ';'.
     */
    private boolean shouldShowVersion(String newVersion) {
        String ignoreVersionList = settings.getSaveVersionIgnore();
        boolean isUserShow = false;
        Logger.debug("__setIsShowNewVersionDialog__"+ignoreVersionList);
        try {
            if (!TextUtils.isEmpty(ignoreVersionList)) {
                if (ignoreVersionList.contains(";")) {
                    String[] ignoreVersions = ignoreVersionList.split(";");
                    List<String> ignoreList = new ArrayList<String>();
                    
                    for (String version : ignoreVersions) {
                        if (!TextUtils.isEmpty(version)) {
                            ignoreList.add(version);
                        }
                    }
                    
                    if (!ignoreList.contains(newVersion)) {
                        isUserShow = true;
                        
                    }
                } else {
                    isUserShow = false;
                }
            } else {
                isUserShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("__setIsShowNewVersionDialog__" + ignoreVersionList);
        Logger.debug("__isShow___"+ isUserShow);
        return isUserShow;
    }
    
    /**
     * Reports needsUpdate false for an empty reply, an error reply, a version that compareVersion
     * does not rank newer, or an ignored version on the non-forced path.
     */
    public final UpdateInfo checkUpdate() {
        Logger.debug("________checkUpdate___");
        UpdateEngine engine=new UpdateEngine(context,handler);
        String response = engine.fetchUpdate();
        
        UpdateInfo info = new UpdateInfo();
        
        if (!TextUtils.isEmpty(response)){
            
            int errorCode = 0;
            String currentVersion = "";
            String newVersion = "";
            String updateTime = "";
            
            try {
                currentVersion = CommonUtils.getVersionName(context);
                newVersion = (String) JsonUtils.getJsonValue(response,
                        "version");
                updateTime = (String) JsonUtils.getJsonValue(response,
                        "update_time");

                // A reply with both version and update_time is an offer; otherwise error_code is
                // read. If any lookup, cast or parse throws, the exception is caught and the
                // values read so far are kept, so errorCode stays 0 unless it was read.
                if (!TextUtils.isEmpty(newVersion)
                        && !TextUtils.isEmpty(updateTime)) {
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm");
                    // Parsing and re-formatting with the same pattern normalises the time text to
                    // that pattern; text that fails to parse stays as received.
                    Date updatedNewVersionDate = formatter.parse(updateTime);
                    updateTime = formatter.format(updatedNewVersionDate);

                } else {
                    errorCode = (Integer) JsonUtils.getJsonValue(response, "error_code");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            
            Logger.debug("Robin 83 update currentVersion : " + currentVersion + " new Version : " + newVersion);
            // Versions are compared number by number: "1.10" is newer than "1.9".
            if (!TextUtils.isEmpty(currentVersion)
                    && !TextUtils.isEmpty(newVersion)
                    && CommonUtils.compareVersion(newVersion, currentVersion) > 0) {

                String updateDes = (String) JsonUtils.getJsonValue(response,"description");
                String downloadUrl = (String) JsonUtils.getJsonValue(response, "url");
                Logger.debug("Robin 88 update url : " + downloadUrl);
                // Both version keys get newVersion here; the non-showing branch below clears only
                // the second one, so the first keeps the latest server version.
                settings.setSettingSaveNewVersionVersion(newVersion);
                

                // 版本升级相关
                settings.setSaveNewVersionVersion(newVersion);

                if (!force) {
                    
                    // 更新检查
                    if (shouldShowVersion(newVersion)) {
                        settings.setUseCommunTemplate(true);


                        // 更新说明
                        settings.setSaveNewVersionDes(updateDes);
                        settings.setSaveNewVersionUrl(downloadUrl.replaceAll("'", ""));
                        
                        settings.setUpdateVersionTime(updateTime);
                        
                        info.setNeedsUpdate(true);

                    } else {
                        settings.setUseCommunTemplate(false);
                        
                        settings.setSaveNewVersionVersion("");
                        

                    }
                } else {
                    // 更新说明
                    info.setDescription(updateDes);
                    info.setUpdateTime(updateTime);
                    info.setUrl(downloadUrl);
                    settings.setSaveNewVersionUrl(downloadUrl.replaceAll("'", ""));
                    info.setVersion(newVersion);
                    info.setNeedsUpdate(true);


                }
                
            } else {
                
                // Any reply without a newer version clears the cached offer; error 1007 on a
                // forced check also stores 1007 through setIsUpdateFailToast.
                if (errorCode == 1007){
                    if (force) {
                        settings.setIsUpdateFailToast(1007);
                    }
                    settings.setUseCommunTemplate(false);
                    
                    // 更新说明
                    settings.setSaveNewVersionDes("");
                    
                    settings.setSaveNewVersionVersion("");
                    
                    settings.setUpdateVersionTime("");
                    
                    settings.setSettingSaveNewVersionVersion("");
                    
                    
                } else {
                    settings.setUseCommunTemplate(false);
                    
                    // 更新说明
                    settings.setSaveNewVersionDes("");
                    
                    settings.setSaveNewVersionVersion("");
                    
                    settings.setUpdateVersionTime("");
                    
                    settings.setSettingSaveNewVersionVersion("");
                    
                    
                }
                
                info.setNeedsUpdate(false);
            }
            
        } else {
            info.setNeedsUpdate(false);
            
        }
        
        return info;
    }
    
    /**
     * Fills the version, time and description views from the cached settings when force is false,
     * or from updateInfo when it is true, so updateInfo may be null only on a non-forced checker.
     * The update-now button runs UpdateConfirmListener, the next button runs UpdateIgnoreListener,
     * and keys go to UpdateKeyListener. showIt is passed to showIfNeeded, and the dialog is
     * returned either way.
     */
    public final ConfirmDialog createUpdateDialog(UpdateInfo updateInfo, boolean showIt) {
       
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater factory = (LayoutInflater) context.getSystemService("layout_inflater");
        View contentView = factory.inflate(R.layout.new_version_layout, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(lp);
        
        TextView newVersionContent = (TextView) contentView.findViewById(R.id.new_version_content);
        TextView updateTimeContent = (TextView) contentView.findViewById(R.id.version_update_time_content);
        TextView upDateDesContent = (TextView) contentView.findViewById(R.id.update_text_content);
        if (!this.force) {
            newVersionContent.setText(settings.getSaveNewVersionVersion());
            
            updateTimeContent.setText(settings.getUpdateVersionTime());
            
            upDateDesContent.setText(settings.getSaveNewVersionDes());
            
        } else {
            newVersionContent.setText(updateInfo.getVersion());
            
            updateTimeContent.setText(updateInfo.getUpdateTime());
            
            upDateDesContent.setText(updateInfo.getDescription());
            
        }
        
        
        ConfirmDialog builder = DialogUtils.createConfirmDialog(context,
                context.getResources().getString(R.string.find_new),
                context.getString(R.string.next),
                ignoreListener,
                context.getString(R.string.now_update),
                okListener, 
                contentView);
        builder.setOnKeyListener(new UpdateKeyListener(this));
        builder.showIfNeeded(showIt);

        
        return builder;
    }
    
    /**
     * Rebuilds the dialog from the cache without contacting the server, and returns null when the
     * preference flag is off, isNetworkConnected is false, or the cached version is not newer. In
     * that last case the cached description, version and time are also cleared. It passes null to
     * createUpdateDialog, so it relies on force being false.
     */
    public final ConfirmDialog showUpdateIfNeeded(boolean showIt) {
        ConfirmDialog builder = null;
        String currentVersion = CommonUtils.getVersionName(context);

        String newVersion = settings.getSaveNewVersionVersion();

        if (settings.isUserShowNewversionDialog()) {
            
            if (CommonUtils.isNetworkConnected(context)) {
                Logger.debug("___newVersion.compareTo(currentVersion)_"+CommonUtils.compareVersion(newVersion, currentVersion));
                // 存在更新信息
                if (!TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(newVersion) && CommonUtils.compareVersion(newVersion, currentVersion) > 0) {
                    
                    builder = createUpdateDialog(null, showIt);
                    
                } else { // 不存在更新信息 清空缓存
                   
                    settings.setSaveNewVersionDes("");
                    
                    settings.setSaveNewVersionVersion("");
                    
                    settings.setUpdateVersionTime("");
                    
                }
            }
            
            
        }
        return builder;
    }
    
}
