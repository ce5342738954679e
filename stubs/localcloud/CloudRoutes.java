// Stand-in for the app's cloud servers (see CloudServer): the paths of the cloud part's jobs.
// Its data is what was published here: signature libraries, app releases, dangerous sites; it
// keeps what the app sends (feedback, crash logs) for whoever asks.
package localcloud;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CloudRoutes {

    /** A published file: a signature library, a fakeware list or an app release. */
    public static final class Release {
        public final String version;
        public final int versionCode;
        public final String description;
        public final byte[] data;
        public final long time = System.currentTimeMillis();

        Release(String version, int versionCode, String description, byte[] data) {
            this.version = version;
            this.versionCode = versionCode;
            this.description = description;
            this.data = data;
        }
    }

    static final Map<String, Release> LIBRARIES = new ConcurrentHashMap<String, Release>();
    static final Map<String, Integer> SITES = new ConcurrentHashMap<String, Integer>();
    static volatile Release app;
    public static final List<String[]> FEEDBACK = Collections.synchronizedList(new ArrayList<String[]>());
    public static final List<String> CRASHES = Collections.synchronizedList(new ArrayList<String>());

    /** Publishes a library of the given kind (virus, app, sms, phone). */
    public static void publish(String kind, String version, byte[] data) {
        LIBRARIES.put(kind, new Release(version, 0, "", data));
    }

    /** Publishes an app release. */
    public static void release(String versionName, int versionCode, String description, byte[] apk) {
        app = new Release(versionName, versionCode, description, apk);
    }

    /** Lists a site (host) with its category: 1 phishing, 2 malicious. */
    public static void listSite(String host, int category) {
        SITES.put(host, category);
    }

    public static void clear() {
        LIBRARIES.clear();
        SITES.clear();
        app = null;
        FEEDBACK.clear();
        CRASHES.clear();
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] json(JSONObject o) throws Exception {
        return o.toString().getBytes("UTF-8");
    }

    private static byte[] error(int code, String text) throws Exception {
        return json(new JSONObject().put("error_code", code).put("error_text", text));
    }

    /** Compares the versions number by number: "1.10" is newer than "1.9". */
    static boolean newer(String offered, String have) {
        if (have == null || have.isEmpty()) {
            return true;
        }
        String[] a = offered.split("[._]");
        String[] b = have.split("[._]");
        for (int i = 0; i < a.length && i < b.length; i++) {
            if (!a[i].equals(b[i])) {
                return a[i].length() != b[i].length() ? a[i].length() > b[i].length() : a[i].compareTo(b[i]) > 0;
            }
        }
        return a.length > b.length;
    }

    static void register(CloudServer server) {
        String[] kinds = {"virus", "app", "sms", "phone"};
        for (final String kind : kinds) {
            server.route("/cloud/build/" + kind, r -> {
                Release lib = LIBRARIES.get(kind);
                String have = r.param("version");
                if (have == null && r.param("pub_version") != null) {
                    have = r.param("fixed_version") + "_" + r.param("mobile_version") + "_" + r.param("inter_version") + "_" + r.param("pub_version");
                }
                if (lib == null || !newer(lib.version, have)) {
                    return error(1007, "no newer " + kind + " library");
                }
                return json(new JSONObject().put("version", lib.version).put("md5", md5(lib.data))
                        .put("url", CloudServer.BASE + "cloud/file/" + kind));
            });
        }
        server.route("/cloud/file", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            Release lib = "update.apk".equals(name) ? app : LIBRARIES.get(name);
            return lib == null ? null : lib.data;
        });
        server.route("/cloud/client/upgrade", r -> {
            Release rel = app;
            if (rel == null || !newer(rel.version, r.param("version"))) {
                return error(1007, "no newer version");
            }
            return json(new JSONObject().put("version", rel.version).put("description", rel.description)
                    .put("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(rel.time)))
                    .put("url", CloudServer.BASE + "cloud/file/update.apk"));
        });
        server.route("/cloud/appupdate/check", r -> {
            Release rel = app;
            int have = Integer.parseInt(r.param("version_code"));
            if (rel == null || rel.versionCode <= have) {
                return json(new JSONObject().put("vc", 0));
            }
            return json(new JSONObject().put("vc", rel.versionCode).put("vn", rel.version).put("desc", rel.description)
                    .put("pri", 0).put("size", String.valueOf(rel.data.length)).put("url", CloudServer.BASE + "cloud/file/update.apk"));
        });
        server.route("/cloud/report/feedback", r -> {
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) {
                return error(1001, "empty feedback");
            }
            FEEDBACK.add(new String[] {content, r.param("number")});
            return json(new JSONObject().put("response", 1));
        });
        server.route("/cloud/feedback/send", r -> {
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) {
                return json(new JSONObject().put("code", 1));
            }
            FEEDBACK.add(new String[] {content, r.param("contact")});
            return json(new JSONObject().put("code", 0));
        });
        server.route("/cloud/client/crash", r -> {
            CRASHES.add(r.param("data"));
            return json(new JSONObject().put("response", 1));
        });
        server.route("/urlfilter", r -> {
            String url = r.param("url");
            String host = url == null ? "" : new java.net.URL(url).getHost();
            Integer category = SITES.get(host);
            return json(new JSONObject().put("cat", category == null ? "0,0" : category + "," + category));
        });
    }
}
