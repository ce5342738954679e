/*
 * Asks the cloud service whether a newer app version exists, sending the version name and a
 * channel id, and returns the raw JSON reply. An error code in the reply is forwarded as message
 * 201 to the handler given at construction.
 */
package com.baidu.security.cloud.filter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.security.cloud.CloudUrlBuilder;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.JsonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;

/**
 * check if update is available
 * */
public final class UpdateEngine extends BaseEngineClient {

     /** cloudRequest builds the URL used to reach cloud service */
     private CloudUrlBuilder cloudRequest;
     private AppPrefs localStore;
     private Handler resultHandler;
     private Context appContext;

     public UpdateEngine(Context context, Handler handler) {
         super(context, handler);
         this.resultHandler = handler;
         this.appContext = context;
         cloudRequest = CloudUrlBuilder.getInstance(context);
         localStore = new AppPrefs(context);
     }

     /**
      * Returns true only when the reply has no "error_code". For any code except 1007, a message
      * with what 201 and the code as arg1 goes to the handler. A non-integer code is caught and
      * gives false.
      */
     private boolean handleErrorCode(String json) {
         boolean result = false;
         try {
             Object obj = JsonUtils.getJsonValue(json, "error_code");
             if (obj == null) {
                 result = true;
             } else {
                 int errno = Integer.parseInt(String.valueOf(obj));
                 if (errno != 1007) {
                     if (resultHandler != null) {
                         Message msg = resultHandler.obtainMessage(201, errno, 0, "");
                         resultHandler.sendMessage(msg);
                     }
                 }
             }
         } catch (Exception ex) {
             ex.printStackTrace();
         }
         return result;
     }

     
     public String fetchUpdate() {
         String result = "";
         String version = CommonUtils.getVersionName(appContext);
         String lid = CommonUtils.getChannelId(appContext, 1);
         String[] urls = cloudRequest.getUpgradeUrls(lid, version);
         // Reads the first two URLs for logging, so the builder must return at least two.
         Logger.debug("__update____request___" + urls[0] + urls[1]);
         String json = request(urls);
         Logger.debug("__update___response___" + json);
         // An empty reply yields "" rather than null.
         if (!TextUtils.isEmpty(json)) {
             result = json;
             handleErrorCode(json);
         }
         return result;
     }
     
}
