/*
 * Fetches the calibration SMS settings for the user's configured province, operator and plan type
 * from a server and saves them to preferences. doInBackground posts the three stored values and
 * returns the raw response body, or the sentinel "server_error" when a value is unset or the
 * request fails. onPostExecute then parses that string on the UI thread. Every failure branch
 * clears the shared static TrafficControlActivity.adjusting flag and broadcasts the
 * "com.baidu.app.adjust.finish" action, showing a toast or dialog only while adjustStopped is
 * false. A usable reply is stored, and when it carries a non-empty reply template
 * AdjustSmsReceiverService is started.
 */
package com.baidu.security.g;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import com.baidu.security.R;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.foreground.traffic.TrafficControlActivity;
import com.baidu.security.foreground.traffic.TrafficDialogs;
import com.baidu.security.prefs.AppPreferences;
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

public class SmsConfigTask extends AsyncTask<String, String, String> {

    /**
     * Used after the request for toasts, dialogs, broadcasts, string resources and starting the
     * receiver service, so it must outlive the task.
     */
    private Context context;
    private AppPreferences settings;

    public SmsConfigTask(Context context) {
        this.context = context;
        this.settings = new AppPreferences(context);
    }

    @Override
    protected String doInBackground(String... params) {
        DebugLog.debug("doInBackground");
        StringBuilder sb = new StringBuilder();

        // Each value is turned into a string and compared with "-1" below, the same unset marker
        // that TrafficHelper.isSimConfigured checks.
        String area = String.valueOf(settings.getTrafficPrivince());
        String telecom = String.valueOf(settings.getTrafficOperator());
        String ptype = String.valueOf(settings.getTrafficType());

        DebugLog.debug("area = " + area + " telecom = " + telecom + " ptype = " + ptype);

        // Any unset value ends the task without a network call. The sentinel string sends
        // onPostExecute to its server-error branch.
        if (area == null
                || (area != null && area.equals("-1"))
                || telecom == null
                || (telecom != null && telecom.equals("-1"))
                || ptype == null
                || (ptype != null && ptype.equals("-1"))) {
            DebugLog.debug("para be null");
            return "server_error";
        } else {
            try {
                HttpClient client = new DefaultHttpClient();
                client.getParams().setParameter("Content-Type", "UTF-8");
                // 设置请求超时15秒、读取超时15秒
                HttpParams httpParams = client.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
                HttpConnectionParams.setSoTimeout(httpParams, 15000);
                HttpPost httpPost = new HttpPost("http://sms-cloud.example/cloud/sms/g");
                // The three settings go out as multipart text parts named area, telecom and ptype,
                // the same names SmsUploadTask uses.
                MultipartEntity entity = new MultipartEntity();

                // 上传参数
                entity.addPart("area", new StringBody(area));
                entity.addPart("telecom", new StringBody(telecom));
                entity.addPart("ptype", new StringBody(ptype));

                httpPost.setEntity(entity);

                // A null response is handled like a network failure and yields the same sentinel.
                HttpResponse response = client.execute(httpPost);
                if (response == null) {
                    return "server_error";
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(response
                        .getEntity().getContent(), "utf-8"));
                // Lines are appended without separators, so a multi-line body reaches the JSON
                // parser as a single line.
                String line = reader.readLine();
                while (line != null) {
                    sb.append(line);
                    line = reader.readLine();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                DebugLog.debug("ClientProtocolException");
                return "server_error";
            } catch (IOException e) {
                e.printStackTrace();
                DebugLog.debug("IOException");
                return "server_error";
            }
        }

        return sb.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        DebugLog.debug("onPostExecute result = " + result);

        // The sentinel covers both unset configuration and request failure, so the user sees the
        // same server-error toast for either.
        if (result == null || (result != null && result.equals("server_error"))) {
            if (!TrafficControlActivity.adjustStopped) {
                CommonMethods.showToast(context,
                        context.getString(R.string.traffic_toast_server_error));
            }
            // Clearing the static flag and broadcasting the finish action happen on every failure
            // branch so listeners can leave the adjusting state.
            TrafficControlActivity.adjusting = false;
            Intent intent = new Intent("com.baidu.app.adjust.finish");
            context.sendBroadcast(intent);

        } else {
            String sendNumber = null;
            String sendContent = null;
            String smsTemplate = null;

            // 解析返回数据
            try {
                // The reply is nested: the top-level "data" field holds a second JSON document as
                // a string. getString throws JSONException when a key is missing, so a reply
                // lacking "data" or any of the three inner keys takes the catch branch.
                JSONObject resultJson = new JSONObject(result);
                String data = resultJson.getString("data");

                DebugLog.debug("data = " + data);

                // An empty data string leaves all three values null, which later falls through to
                // the no-data branch rather than the parse-error branch.
                if (data != null && !data.equals("")) {
                    JSONObject sendSmsData = new JSONObject(data);

                    sendNumber = sendSmsData.getString("smscode");// 校正流量的扣费号码
                    sendContent = sendSmsData.getString("smsdefine");// 校正流量的发送内容
                    smsTemplate = sendSmsData.getString("templementContent");// 获取对应流量状态发送内容接收正则表达式
                }

            } catch (JSONException e) {
                e.printStackTrace();
                DebugLog.debug("json data decode failed");
                if (!TrafficControlActivity.adjustStopped) {
                    CommonMethods.showToast(context,
                            context.getString(R.string.traffic_toast_server_error));
                }
                TrafficControlActivity.adjusting = false;
                Intent intent = new Intent("com.baidu.app.adjust.finish");
                context.sendBroadcast(intent);
                return;
            }

            DebugLog.debug("sendNumber = " + sendNumber + " sendContent = " + sendContent
                    + " smsTemplate = " + smsTemplate);

            // 正常数据
            if (sendNumber != null && sendContent != null & smsTemplate != null
                    && !sendNumber.equals("") && !sendContent.equals("")
                    && !sendContent.equals("\\")) {
                settings.setAdjustSmsNumber(sendNumber);
                settings.setAdjustSmsContent(sendContent);
                settings.setAdjustSmsTemplate(smsTemplate);

                // An empty template is still stored but flagged for a later update, and the
                // listener service is not started. On this success branch the task itself neither
                // clears adjusting nor sends the finish broadcast.
                if (smsTemplate.equals("")) {
                    settings.setNeedUpdateSmsInfo(true);
                } else {
                    settings.setNeedUpdateSmsInfo(false);
                    startReceiverService();
                }
            }
            // 该运营商无校准短信
            else if ("\\".equals(sendContent)) {

                // When adjustStopped is set, a notification replaces the dialog, because the
                // dialog needs a visible screen the user is still on.
                if (TrafficControlActivity.adjustStopped) {
                    NotificationHelper.showTrafficAutoAdjustFailNotify(context);
                } else {
                    TrafficDialogs.createTrafficNoSupportDialog(context).show();
                }
                TrafficControlActivity.adjusting = false;
                Intent intent = new Intent("com.baidu.app.adjust.finish");
                context.sendBroadcast(intent);
            }
            // 服务端发来空数据或其它错误数据
            else {
                DebugLog.debug("decode failed");
                if (!TrafficControlActivity.adjustStopped) {
                    CommonMethods.showToast(context,
                            context.getString(R.string.traffic_toast_server_no_data));
                }
                TrafficControlActivity.adjusting = false;
                Intent intent = new Intent("com.baidu.app.adjust.finish");
                context.sendBroadcast(intent);
            }
        }
    }

    // 启动短信监听服务
    private void startReceiverService() {
        // Explicit intent to the same service that TrafficHelper.startAdjustService starts.
        Intent intent = new Intent();
        intent.setClass(context, AdjustSmsReceiverService.class);
        context.startService(intent);
    }

}
