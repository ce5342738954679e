/*
 * Uploads the text of a failed bill adjustment to a server as a multipart POST, unless the text
 * contains a phrase listed in an XML resource. The constructor loads those phrases and the
 * preferences, so both are ready before execute is called. doInBackground filters the first
 * parameter and posts it along with area, operator, plan type and a status of 0. It returns the
 * response body or the marker "server_error". onPostExecute then runs on the UI thread, parses the
 * body as JSON and only logs its status.
 */
package com.baidu.security.billguard.billadjust;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;

import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.entity.mime.MultipartEntity;

import com.baidu.security.R;
import com.baidu.security.common.DebugLog;
import com.baidu.security.prefs.AppPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BillAdjustFailUploadTask extends AsyncTask<String, byte[], String> {
    private AppPreferences settings;
    private Context context;
    /**
     * Filled once by the constructor from R.xml.uselessmessage; if parsing fails partway, it keeps
     * the phrases read up to that point.
     */
    ArrayList<String> uselessMessages = new ArrayList<String>();

    public BillAdjustFailUploadTask(Context context) {
        this.context = context;
        loadUselessMessages(this.context);
        settings = new AppPreferences(this.context);
    }

    @Override
    protected String doInBackground(String... params) {

        DebugLog.debug("bill upload doInBackground");
        StringBuilder smsResponse = new StringBuilder();
        // Only the first argument is read, so execute must be given at least one string.
        String failContent = params[0];
        // Filtered content returns the same marker as a network failure, so onPostExecute cannot
        // tell the two apart.
        if (!isContentValid(failContent)) {
            return "server_error";
        }
        // The prefix is added after filtering, so phrases are matched against the raw text only.
        failContent = "Bill adjust failed, content:" + failContent;

        try {
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter("Content-Type", "UTF-8");
            HttpParams httpParams = client.getParams();
            // The same 15000 ms limit applies to opening the connection and to waiting for data on
            // the socket.
            int timeout = 15000;
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            HttpConnectionParams.setSoTimeout(httpParams, timeout);
            // 上传服务器接口
            HttpPost post = new HttpPost("http://fare.example/cloud/faresms/save");
            final MultipartEntity form = new MultipartEntity();
            String areaId = String.valueOf(settings.getTrafficPrivince());
            String compId = String.valueOf(settings.getTrafficOperator());
            String typeId = String.valueOf(settings.getTrafficType());
            DebugLog.debug("area = " + areaId + " telecom = " + compId + " type = " + typeId);
            form.addPart("area", new StringBody(areaId));
            form.addPart("telecom", new StringBody(compId));
            form.addPart("ptype", new StringBody(typeId));
            // Only the free text gets an explicit UTF-8 charset; the other parts are
            // String.valueOf of preference values and use StringBody's default.
            form.addPart("content", new StringBody(failContent, Charset.forName("UTF-8")));
            // 状态码，失败状态码为0
            form.addPart("status", new StringBody("0"));
            post.setEntity(form);
            HttpResponse response = client.execute(post);

            if (response == null) {
                return "server_error";
            }
            // The body is decoded as UTF-8, and its lines are joined without separators.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity()
                    .getContent(), "utf-8"));
            String line = reader.readLine();
            while (line != null) {
                smsResponse.append(line);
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
        return smsResponse.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        DebugLog.debug("upload onPostExecute result = " + result);
        // Null and the marker both mean there is no reply to parse, so the method returns before
        // JSON parsing.
        if (result == null || result != null
                && result.equals("server_error")) {
            DebugLog.debug("uploading failed");
            return;
        }
        try {
            // A body that is not JSON, or has no "status" key, throws JSONException, which is only
            // logged.
            JSONObject jObject = new JSONObject(result);
            String status = jObject.getString("status");
            DebugLog.debug("status = " + status);
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.debug("uploading status failed");
        }
    }

    /**
     * Walks the pull-parser events until END_DOCUMENT. For each start tag named text, the value of
     * its first attribute (index 0, whatever its name) is appended. Parse and IO errors are
     * swallowed.
     */
    private void loadUselessMessages(Context context) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.uselessmessage);
        try {
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        if ("text".equals(parser.getName())) {
                            String text = parser.getAttributeValue(0);
                            uselessMessages.add(text);
                        }
                        break;
                }
                parser.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Returns false at the first phrase found as a substring of content. With no phrases loaded,
     * every content counts as valid.
     */
    private boolean isContentValid(String content) {
        boolean valid = true;
        for (int i = 0; i < uselessMessages.size(); i++) {
            if (content.contains(uselessMessages.get(i))) {
                valid = false;
                break;
            }
        }
        return valid;
    }
}
