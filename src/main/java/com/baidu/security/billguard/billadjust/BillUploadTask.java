/*
 * Reports the text of an SMS from a failed bill adjustment to the cloud service on a background
 * thread. The constructor loads a list of text fragments from the R.xml.uselessmessage resource.
 * uploadBill returns "server_error" without uploading when the message contains any of those
 * fragments. Otherwise it posts the area, operator, package type and prefixed message text to
 * "faresms/save" and returns the response body. onPostExecute only logs the outcome, reading the
 * "status" field of a JSON reply.
 */
package com.baidu.security.billguard.billadjust;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;

import com.baidu.security.R;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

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
import org.xmlpull.v1.XmlPullParserException;

/**
 * Raw AsyncTask; the message text is taken from the first execute parameter.
 */
public final class BillUploadTask extends AsyncTask {
    // 上下文
    private Context mContext;
    /**
     * 无用短信内容
     */
    ArrayList<String> uselessMessages = new ArrayList<String>();
    // 请求短信配置
    private AppPrefs mAdjustConfig;

    /**
     * The fragment list is parsed synchronously on the calling thread, before the task is
     * executed.
     */
    public BillUploadTask(Context context) {
        mContext = context;
        loadUselessMessages(mContext);
        mAdjustConfig = new AppPrefs(mContext);
    }

    /**
     * Sends "status" as "0" and prefixes the content with "Bill adjust failed, content:". Only the
     * content part is given an explicit UTF-8 charset.
     */
    private String uploadBill(String... params) {
        Logger.debug("bill upload doInBackground");
        StringBuilder body = new StringBuilder();

        // A message that matches any listed fragment is never uploaded; the returned marker is
        // only logged.
        boolean isUsefulMessage = isUsefulMessage(params[0]);

        if (!isUsefulMessage) {
            return "server_error";
        }

        String content = "Bill adjust failed, content:" + params[0];
        try {
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter("Content-Type", "UTF-8");
            HttpParams httpParameters = client.getParams();
            // 15-second connect and read limits; a timeout surfaces as an IOException and
            // "server_error".
            HttpConnectionParams.setConnectionTimeout(httpParameters, 15 * 1000);
            HttpConnectionParams.setSoTimeout(httpParameters, 15 * 1000);
            HttpPost post = new HttpPost(
                    com.baidu.security.cloud.CloudUrlBuilder.getInstance(mContext).getCloudDomain() + "faresms/save");

            MultipartEntity multiEntity = new MultipartEntity();
            String area = String.valueOf(mAdjustConfig.getTrafficPrivince());
            String telecom = String.valueOf(mAdjustConfig.getTrafficOperator());
            String type = String.valueOf(mAdjustConfig.getTrafficType());

            Logger.debug("area = " + area + " telecom = " + telecom
                    + " type = " + type);
            multiEntity.addPart("area", new StringBody(area));
            multiEntity.addPart("telecom", new StringBody(telecom));
            multiEntity.addPart("ptype", new StringBody(type));
            multiEntity.addPart("content",
                    new StringBody(content, Charset.forName("UTF-8")));
            multiEntity.addPart("status", new StringBody("0"));

            post.setEntity(multiEntity);

            HttpResponse response = client.execute(post);
            if (response == null) {
                return "server_error";
            }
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

    }

    /**
     * Collects the first attribute of each "text" element in document order. A parse error stops
     * the loop and keeps whatever was read so far.
     */
    private void loadUselessMessages(Context context) {

        Resources res = context.getResources();
        XmlResourceParser xml = res.getXml(R.xml.uselessmessage);

        try {
            while (xml.getEventType() != XmlResourceParser.END_DOCUMENT) {
                switch (xml.getEventType()) {
                case XmlResourceParser.START_TAG:
                    String tagName = xml.getName();
                    if ("text".equals(tagName)) {
                        String text = xml.getAttributeValue(0);
                        uselessMessages.add(text);
                    }
                    break;
                default:
                    break;
                }

                // Advancing here is what eventually reaches END_DOCUMENT and ends the loop.
                xml.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Case-sensitive substring test against each fragment. The first match returns false, and an
     * empty list accepts every message.
     */
    private boolean isUsefulMessage(String content) {
        for (int i = 0; i < uselessMessages.size(); i++) {
            if (content.contains(uselessMessages.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return uploadBill((String[]) params);
    }

    /**
     * Only logs the result; no toast, retry or state change follows from it.
     */
    @Override
    protected final void onPostExecute(Object result0) {
        String result = (String) result0;
        super.onPostExecute(result);
        Logger.debug("upload onPostExecute result = " + result);
        if (result == null || result != null && result.equals("server_error")) {
            Logger.debug("uploading failed");
        } else {
            try {
                JSONObject json = new JSONObject(result);
                String status = json.getString("status");

                Logger.debug("status = " + status);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.debug("uploading status failed");

            }
        }
    }

}
