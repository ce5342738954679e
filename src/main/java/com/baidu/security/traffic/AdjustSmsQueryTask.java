/*
 * Asks the cloud server for the SMS number, content and template that the adjustment flow uses,
 * then stores them in AppPrefs. doInBackground posts the saved province, operator and traffic type
 * and returns the raw response text, or the string "server_error" on any failure. onPostExecute
 * parses that reply on the UI thread. Every failure path clears TrafficControlActivity.adjusting
 * and broadcasts com.baidu.app.adjust.finish, and the feedback it shows depends on adjustStopped.
 * On success, a non-empty template starts AdjustSmsReceiverService.
 */
package com.baidu.security.traffic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.foreground.traffic.TrafficControlActivity;
import com.baidu.security.foreground.traffic.TrafficDialogs;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.AdjustSmsReceiverService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdjustSmsQueryTask extends AsyncTask<Object, Object, Object> {
    private Context context;
    private AppPrefs settings;

    public AdjustSmsQueryTask(Context context) {
        this.context = context;
        settings = new AppPrefs(context);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        Logger.debug("doInBackground");
        // The returned String becomes onPostExecute's result; "server_error" is the sentinel for
        // missing settings or a network failure.
        return requestSmsConfig();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        Logger.debug("onPostExecute result = " + result);
        String data = null;
        String sendNumber = null;
        String sendContent = null;
        String smsTemplate = null;
        // A null result or the sentinel ends the run. The toast appears only when adjustStopped is
        // false, but the adjusting flag is cleared and the finish broadcast is sent either way.
        if (null == result || (null != result && result.equals("server_error"))) {
            // Server internal error
            if (!TrafficControlActivity.adjustStopped) {
                CommonUtils.showToast(context, context
                        .getString(R.string.traffic_toast_server_error));
            }
            TrafficControlActivity.adjusting = false;
            Intent intent = new Intent("com.baidu.app.adjust.finish");
            context.sendBroadcast(intent);
            return;
        } else {
            try {
                // Expects an outer object whose data field is itself a JSON string holding
                // smscode, smsdefine and templementContent. An empty data leaves all three null,
                // which the check below treats as no data.
                JSONObject json = new JSONObject((String) result);
                data = json.getString("data");
                Logger.debug("data = " + data);
                if (null != data && !data.equals("")) {
                    JSONObject dataObject = new JSONObject(data);
                    sendNumber = dataObject.getString("smscode");
                    sendContent = dataObject.getString("smsdefine");
                    smsTemplate = dataObject.getString("templementContent");
                }
            } catch (JSONException ex) {
                // getString also throws JSONException for a missing key, so a reply lacking any
                // field ends here and is reported as a server error.
                ex.printStackTrace();
                Logger.debug("json data decode failed");
                if (!TrafficControlActivity.adjustStopped) {
                    CommonUtils.showToast(context, context
                            .getString(R.string.traffic_toast_server_error));
                }
                TrafficControlActivity.adjusting = false;
                Intent intent = new Intent("com.baidu.app.adjust.finish");
                context.sendBroadcast(intent);
                return;
            }
        }
        Logger.debug("sendNumber = " + sendNumber + " sendContent = " + sendContent
                        + " smsTemplate = " + smsTemplate);
        // Number and content must be non-empty, and content must not be a single backslash. The
        // template only has to be non-null, so an empty template still passes.
        if (null == sendNumber || null == sendContent || null == smsTemplate
                || sendNumber.equals("") || sendContent.equals("") || sendContent.equals("\\")) {
            // When smsdefine is a single backslash, a notification is posted if adjusting was
            // stopped; otherwise the dialog from createTrafficNoSupportDialog opens.
            if (null != sendContent && sendContent.equals("\\")) {
                if (TrafficControlActivity.adjustStopped) {
                    NotificationHelper.showTrafficAutoAdjustFailNotify(context);
                } else {
                    Dialog dialog = TrafficDialogs.createTrafficNoSupportDialog(context);
                    dialog.show();
                }
                TrafficControlActivity.adjusting = false;
                Intent intent = new Intent("com.baidu.app.adjust.finish");
                context.sendBroadcast(intent);
            } else {
                // Any other missing field, including an empty data string, gets the no-data toast.
                Logger.debug("decode failed");
                if (!TrafficControlActivity.adjustStopped) {
                    CommonUtils.showToast(context, context
                            .getString(R.string.traffic_toast_server_no_data));
                }
                TrafficControlActivity.adjusting = false;
                Intent intent = new Intent("com.baidu.app.adjust.finish");
                context.sendBroadcast(intent);
            }
            return;
        }
        // All three values are saved before branching on the template.
        settings.setAdjustSmsNumber(sendNumber);
        settings.setAdjustSmsContent(sendContent);
        settings.setAdjustSmsTemplate(smsTemplate);
        // An empty template marks the SMS info as needing an update and starts no receiver. Unlike
        // the failure paths, success sends no finish broadcast and leaves adjusting as it is.
        if (smsTemplate.equals("")) {
            settings.setNeedUpdateSmsInfo(true);
        } else {
            settings.setNeedUpdateSmsInfo(false);
            // start sms receiver service to listen sms received
            Intent intent = new Intent();
            intent.setClass(context, AdjustSmsReceiverService.class);
            context.startService(intent);
        }
    }

    private String requestSmsConfig() {
        // The endpoint is the cloud domain with "sms/g" appended directly.
        String httpUrl = com.baidu.security.cloud.CloudUrlBuilder.getInstance(context).getCloudDomain() + "sms/g";
        StringBuilder httpRequestResult = new StringBuilder();
        String area = String.valueOf(settings.getTrafficPrivince());
        String telecom = String.valueOf(settings.getTrafficOperator());
        String ptype = String.valueOf(settings.getTrafficType());
        Logger.debug("area = " + area + " telecom = " + telecom + " ptype = " + ptype);
        // The three settings use -1 for unset, as isCarrierInfoSet does; if any one is unset, no
        // request is sent.
        if ((null == area || (null != area && area.equals("-1"))) || 
                (null == telecom || (null != telecom && telecom.equals("-1")))
                || (null == ptype || (null != ptype && ptype.equals("-1")))) {
            Logger.debug("para be null");
            return "server_error";
        }
        try {
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter("Content-Type", "UTF-8");
            HttpParams httpParameters = client.getParams();
            // Connect and read timeouts are both 15000 ms. A connection or read that stalls that
            // long throws an IOException, which returns the sentinel.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
            HttpConnectionParams.setSoTimeout(httpParameters, 15000);
            HttpPost httpPost = new HttpPost(httpUrl);
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("area", new StringBody(area));
            entity.addPart("telecom", new StringBody(telecom));
            entity.addPart("ptype", new StringBody(ptype));
            httpPost.setEntity(entity);
            HttpResponse response = client.execute(httpPost);
            if (null == response) {
                return "server_error";
            }
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(), "utf-8"));
            String temp = null;
            // Lines are joined without separators, which keeps a JSON body intact.
            while ((temp = bufferedReader.readLine()) != null) {
                httpRequestResult.append(temp);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Logger.debug("ClientProtocolException");
            return "server_error";
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug("IOException");
            return "server_error";
        }
        return httpRequestResult.toString();
    }

}
