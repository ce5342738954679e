// Stand-in for the app's cloud servers (see CloudServer): the paths of the virus scan's jobs.
// It keeps the app reports it gets, describes the threat names it was told about and, for the
// cloud scan, names the genuine app of a package whose signature is not the official one.
package localcloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public final class ScanRoutes {
    /** Threat name -> the description security/rating answers. */
    public static final Map<String, String> DESCRIPTIONS = new ConcurrentHashMap<String, String>();
    /** Package -> {official signature, genuine package, genuine name, download url}. */
    public static final Map<String, String[]> OFFICIAL = new ConcurrentHashMap<String, String[]>();
    /** Received reports: user_id (package), apk_md5, type, content. */
    public static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private ScanRoutes() {
    }

    public static void register(CloudServer server) {
        server.route("/cloud/report/app", r -> {
            String md5 = r.param("apk_md5");
            if (md5 == null || md5.isEmpty()) {
                return json(new JSONObject().put("response", 2));
            }
            REPORTS.add(new ConcurrentHashMap<String, String>(r.params));
            return json(new JSONObject().put("response", 1));
        });
        server.route("/cloud/security/rating", r -> {
            String text = DESCRIPTIONS.get(String.valueOf(r.param("rating_name")));
            return json(new JSONObject().put("rating_reason", new JSONObject().put("rating_description", text == null ? "" : text)));
        });
        server.route("/cloud/app/official", r -> {
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(r.body))) {
                in.transferTo(plain);
            }
            JSONArray apps = new JSONArray(plain.toString("UTF-8"));
            JSONObject verdicts = new JSONObject();
            for (int i = 0; i < apps.length(); i++) {
                String pkg = apps.getJSONArray(i).getString(0);
                String sign = apps.getJSONArray(i).getString(1);
                String[] official = OFFICIAL.get(pkg);
                if (official != null && !official[0].equals(sign)) {
                    verdicts.put(pkg, new JSONObject().put("type", 2).put("signmd5", sign).put("package", official[1])
                            .put("name", official[2]).put("url", official[3]));
                }
            }
            return json(new JSONObject().put("response_data", verdicts));
        });
    }

    private static byte[] json(JSONObject o) throws Exception {
        return o.toString().getBytes("UTF-8");
    }
}
