/*
 * Handles the dialog's update-now button: it opens the cached download URL with a VIEW intent,
 * closes the dialog, then adds the offered version to the semicolon-separated ignore list and
 * clears the cached version, description and time. Because the version ends up in that list,
 * UpdateChecker.shouldShowVersion stops offering it on later non-forced checks.
 */
package com.baidu.security.background.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.security.common.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateChecker owner;
    
    UpdateConfirmListener(UpdateChecker updateChecker) {
        owner = updateChecker;
    }

    public final void onClick(DialogInterface dialog, int which) {

        // If no activity can handle the URL, startActivity throws; catching it lets the dialog
        // still close and the settings still update.
        try {

            String url = owner.settings.getSaveNewVersionUrl();
            Logger.debug("___url_"+url);
       
            Intent it = new Intent();
            it.setAction("android.intent.action.VIEW");
            it.setData(Uri.parse(url));
            owner.context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.dismiss();
        
        owner.settings.setUseCommunTemplate(false);
        
        
        String newVersion = owner.settings.getSaveNewVersionVersion();
        
        // The version is read here, before it is cleared below; an empty cache leaves the ignore
        // list untouched.
        if (!TextUtils.isEmpty(newVersion)) {
            
            //更新用户的忽略列表
            try {
                String ignoreVersionList = owner.settings.getSaveVersionIgnore();
                Logger.debug("__ignoreVersiton__"+ignoreVersionList);
                // 多次被忽略
                if (!TextUtils.isEmpty(ignoreVersionList)) {
                    // Rebuilds the list without empty entries and appends the version only if it
                    // is absent, e.g. "1.2;" plus 1.3 becomes "1.2;1.3;"; a non-empty list without
                    // ';' is left as it is.
                    if (ignoreVersionList.contains(";")) {
                        String[] ignoreVersions = ignoreVersionList.split(";");
                        List<String> ignoreList = new ArrayList<String>();
                        
                        for (String version : ignoreVersions) {
                            if (!TextUtils.isEmpty(version)) {
                                ignoreList.add(version);
                            }
                        }
                        
                        if (!ignoreList.contains(newVersion)) {
                            ignoreList.add(newVersion);
                        }
                        
                        
                        Iterator<String> iter = ignoreList.iterator();
                        String value = "";
                        while (iter.hasNext()) {
                            value += iter.next() +";";
                        }
                        owner.settings.setSaveVersionIgnore(value);
                        
                        
                    } 
                } else {
                    // 第一次被忽略
                    owner.settings.setSaveVersionIgnore(newVersion + ";");
                    
                    
                }
                Logger.debug("__ignoreVersiton2_____"+owner.settings.getSaveVersionIgnore());
                
               
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // With the cached version cleared, UpdateChecker.showUpdateIfNeeded finds nothing newer
        // until the next check stores one.
        owner.settings.setSaveNewVersionDes("");
        
        owner.settings.setSaveNewVersionVersion("");
        
        owner.settings.setUpdateVersionTime("");
    }
}
