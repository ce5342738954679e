// Stand-in for the feedback SDK (outside code; see README). A small working replacement: it posts
// the text and contact to the feedback server (the domain_cloud setting of res/raw/test_build, path
// feedback/send) and reports the result code (0 sent, 1 failed) to the listener.
package com.daldato.feedback;

import android.content.Context;
import android.util.Log;

import com.daldato.feedback.model.FeedbackData;
import com.daldato.feedback.model.FeedbackExtra;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Properties;

public class FeedbackSender {
    public interface FeedbackResultListener {
        void onResult(int type, int returnCode, ArrayList<FeedbackData> data);
    }

    private static FeedbackSender instance;
    private final Context context;

    private FeedbackSender(Context context) {
        this.context = context;
    }

    public static synchronized FeedbackSender getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackSender(context.getApplicationContext());
        }
        return instance;
    }

    private String serverUrl() throws Exception {
        Properties properties = new Properties();
        int id = context.getResources().getIdentifier("test_build", "raw", context.getPackageName());
        InputStream in = context.getResources().openRawResource(id);
        properties.load(in);
        in.close();
        return properties.getProperty("domain_cloud");
    }

    /** Sends one feedback of the given type; attachments are not supported and must be null. */
    public void send(int type, FeedbackData data, String[] attachments, FeedbackExtra extra, FeedbackResultListener listener) {
        ArrayList<FeedbackData> list = new ArrayList<FeedbackData>();
        list.add(data);
        int code = 1;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl() + "feedback/send").openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            String body = "type=" + type + "&content=" + URLEncoder.encode(data.content, "UTF-8")
                    + "&contact=" + URLEncoder.encode(extra == null || extra.contact == null ? "" : extra.contact, "UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            code = new JSONObject(buf.toString("UTF-8")).optInt("code", 1);
        } catch (Exception e) {
            Log.w("FeedbackSender", "send failed: " + e);
        }
        if (listener != null) {
            listener.onResult(type, code, list);
        }
    }
}
