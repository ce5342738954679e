/*
 * Fetches the bill-query SMS settings for the configured area, operator and package type from the
 * cloud service on a background thread, then stores them and starts BillAdjustSmsReceiverService
 * on the UI thread. requestBillSms posts a multipart form and returns the raw response body, or
 * the marker "server_error" when settings are missing, the response is null or I/O fails.
 * onPostExecute parses that body as JSON. Each failure branch clears BillAdjustFlags.adjusting and
 * broadcasts the finish intent, and it shows toasts or dialogs only when
 * BillAdjustFlags.adjustPeriod is false.
 */
package com.baidu.security.billguard.billadjust;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.foreground.traffic.TrafficDialogs;
import com.baidu.security.prefs.AppPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw AsyncTask: doInBackground returns a String, either a response body or "server_error", which
 * onPostExecute casts back.
 */
public final class BillAdjustTask extends AsyncTask {
    // 上下文
    private Context mContext;
    // 请求短信配置
    private AppPrefs mAdjustConfig;

    /**
     * The Context is used again in onPostExecute for toasts, dialogs, broadcasts and starting the
     * service, so it must stay usable until the task finishes.
     */
    public BillAdjustTask(Context context) {
        mContext = context;
        mAdjustConfig = new AppPrefs(context);
    }

    /**
     * Returns the whole response body with its lines joined without separators. The caller cannot
     * tell missing settings from a transport failure, because both yield "server_error".
     */
    private String requestBillSms() {
        Logger.debug("doInBackground bill");

        StringBuilder body = new StringBuilder();
        String area = String.valueOf(mAdjustConfig.getTrafficPrivince());
        String telecom = String.valueOf(mAdjustConfig.getTrafficOperator());
        String type = String.valueOf(mAdjustConfig.getTrafficType());

        Logger.debug("area = " + area + " telecom = " + telecom + " ptype = "
                + type);

        // A value of -1 in any of the three settings skips the network call and reports
        // "server_error".
        if (area != null && !area.equals("-1") && telecom != null && !telecom.equals("-1")
                && type != null && !type.equals("-1")) {
            try {
                HttpClient client = new DefaultHttpClient();
                client.getParams().setParameter("Content-Type", "UTF-8");
                HttpParams httpParameters = client.getParams();
                // 15-second limits on connecting and on waiting for data, so a stalled server ends
                // in an IOException and "server_error".
                HttpConnectionParams.setConnectionTimeout(httpParameters, 15 * 1000);
                HttpConnectionParams.setSoTimeout(httpParameters, 15 * 1000);
                HttpPost post = new HttpPost(
                        com.baidu.security.cloud.CloudUrlBuilder.getInstance(mContext).getCloudDomain() + "faresms/get");

                MultipartEntity multiEntity = new MultipartEntity();
                multiEntity.addPart("area", new StringBody(area));
                multiEntity.addPart("telecom", new StringBody(telecom));
                multiEntity.addPart("ptype", new StringBody(type));
                post.setEntity(multiEntity);

                HttpResponse response = client.execute(post);
                if (response == null) {
                    return "server_error";
                }
                // The body is read as UTF-8 whatever the HTTP status is, so an error page reaches
                // onPostExecute like any other body and is judged there by JSON parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "utf-8"));

                String str = reader.readLine();
                while (str != null) {
                    body.append(str);
                    str = reader.readLine();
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

            return body.toString();
        } else {
            String error = "server_error";
            Logger.debug("para be null");
            return error;
        }
    }

    /**
     * Runs on the worker thread; the execute arguments are ignored.
     */
    @Override
    protected final Object doInBackground(Object[] arg0) {
        return requestBillSms();
    }

    /**
     * Explicit start of BillAdjustSmsReceiverService. It is called only after the SMS number,
     * content and templates have been saved to AppPrefs.
     */
    private void startSmsReceiver() {
        Intent i = new Intent();
        i.setClass(mContext, BillAdjustSmsReceiverService.class);
        mContext.startService(i);
    }

    /**
     * Runs on the UI thread. The success branch starts the receiver service; every failure branch
     * instead clears BillAdjustFlags.adjusting and broadcasts "com.baidu.app.adjust.finish.bill",
     * so waiting screens learn the query ended.
     */
    @Override
    protected final void onPostExecute(Object result0) {
        String result = (String) result0;
        super.onPostExecute(result);
        Logger.debug("onPostExecute bill result = " + result);
        // A null result and the marker both mean no usable response. The toast is only for
        // user-started runs, where adjustPeriod is false.
        if (result == null || result != null && result.equals("server_error")) {
            if (!BillAdjustFlags.adjustPeriod) {
                CommonUtils.showToast(mContext, mContext.getString(R.string.bill_toast_server_error));
            }
            BillAdjustFlags.adjusting = false;
            // 通知查询结束
            Intent intent = new Intent("com.baidu.app.adjust.finish.bill");
            mContext.sendBroadcast(intent);
        } else {
            try {
                // getString throws JSONException if "data" is absent, which lands in the catch at
                // the end.
                JSONObject json = new JSONObject(result);
                String dataValue = json.getString("data");
                String sendNumber = null;
                String snedContent = null;
                String smsTemplateCommun = null;
                String smsTemplateSpecial = null;
                String useCommun = null;
                Logger.debug("data = " + dataValue);
                // An empty "data" leaves every field null. The check below then takes its last
                // branch, the "no data" toast, because the content is null and not a backslash.
                if (dataValue == null || dataValue.equals("")) {
                } else {
                    // The data value is itself JSON text, parsed a second time. getString throws
                    // if any of the five keys is missing, so a partial record goes to the
                    // JSONException branch, not the validation below.
                    JSONObject dataJson = new JSONObject(dataValue);
                    // 发送短信的号码
                    sendNumber = dataJson.getString("smscode");
                    // 发送短信的内容
                    snedContent = dataJson.getString("smsdefine");

                    smsTemplateCommun = dataJson.getString("templateCommun");

                    smsTemplateSpecial = dataJson.getString("templateSpecial");

                    useCommun = dataJson.getString("useCommun");
                }
                Logger.debug("sendNumber = " + sendNumber
                        + " sendContent = " + snedContent
                        + " smsTemplateCommun = " + smsTemplateCommun
                        + "smsTemplateSpecial = " + smsTemplateSpecial
                        + " useCommun = " + useCommun);
                // 校验所有数据
                if (sendNumber == null || snedContent == null
                        || smsTemplateCommun == null || sendNumber.equals("")
                        || snedContent.equals("")
                        || snedContent.equals("\\")) {
                    // 不支持
                    if (snedContent != null && snedContent.equals("\\")) {
                        // A content of a single backslash marks the area/operator as unsupported.
                        // Scheduled runs get a notification and user runs get a dialog.
                        if (BillAdjustFlags.adjustPeriod) {
                            NotificationHelper.showBillAutoAdjustFailNotify(mContext);
                        } else {
                            TrafficDialogs.createBillNoSupportDialog(mContext).show();
                        }
                        BillAdjustFlags.adjusting = false;
                        // 通知查询结束
                        Intent intent = new Intent("com.baidu.app.adjust.finish.bill");
                        mContext.sendBroadcast(intent);

                    } else {
                        // Any other empty or null number or content, or a null common template, is
                        // reported as no data.
                        Logger.debug("decode failed");
                        if (!BillAdjustFlags.adjustPeriod) {
                            CommonUtils.showToast(mContext, mContext.getString(R.string.bill_toast_server_no_data));
                        }
                        BillAdjustFlags.adjusting = false;
                        // 通知查询结束
                        Intent intent = new Intent("com.baidu.app.adjust.finish.bill");
                        mContext.sendBroadcast(intent);

                    }
                } else {
                    // All four SMS values are persisted before startSmsReceiver is called below.
                    mAdjustConfig.setBillAdjustSmsNumber(sendNumber);
                    mAdjustConfig.setBillAdjustSmsContent(snedContent);
                    mAdjustConfig.setAdjustSmsTemplateCommun(smsTemplateCommun);
                    mAdjustConfig.setAdjustSmsTemplateCommunSpecial(smsTemplateSpecial);

                    // Only the exact string "0" turns the common template off; any other value,
                    // including an empty one, turns it on.
                    if (useCommun.equals("0")) {
                        mAdjustConfig.setUseCommunTemplate(false);
                    } else {
                        mAdjustConfig.setUseCommunTemplate(true);
                    }

                    // 如果不使用普通模板，并且特殊模板为空，则需要更新短信信息
                    if (!mAdjustConfig.isUseCommunTemplate()
                            && smsTemplateSpecial.equals("")) {
                        // Both branches start the service and differ only in the stored
                        // need-update flag.
                        mAdjustConfig.setBillNeedUpdateSmsInfo(true);
                        startSmsReceiver();
                    } else {
                        mAdjustConfig.setBillNeedUpdateSmsInfo(false);
                        startSmsReceiver();
                    }

                }
            } catch (JSONException e) {
                // Malformed JSON at either level is reported like a server error.
                e.printStackTrace();
                Logger.debug("json data decode failed");
                if (!BillAdjustFlags.adjustPeriod) {
                    CommonUtils.showToast(mContext, mContext.getString(R.string.bill_toast_server_error));
                }
                BillAdjustFlags.adjusting = false;
                // 通知查询结束
                Intent intent = new Intent("com.baidu.app.adjust.finish.bill");
                mContext.sendBroadcast(intent);

            }
        }
    }

}
