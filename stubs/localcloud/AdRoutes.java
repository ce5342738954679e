// Stand-in for the app's cloud servers (see CloudServer): the paths of the ad detector's signature
// update. It offers the rule file that was published here when it is newer than the version the
// app asks with, in the update protocol's form: the answer lists it under response.datas (db_v,
// url, md5), and the file is the rules' GBK text, DES/CBC-encoded with the key and IV that
// AdUpdater.decryptStream reads it with (the source's placeholder key), then gzipped.
package localcloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AdRoutes {
    private static volatile CloudRoutes.Release rules;

    private AdRoutes() {
    }

    /** Publishes the ad rules (the JSON text with version and pluglist) as the given version. */
    public static void publish(String version, String json) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_KEY".getBytes("UTF-8"), "DES"),
                new IvParameterSpec(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(file)) {
            out.write(cipher.doFinal(json.getBytes("GBK")));
        }
        rules = new CloudRoutes.Release(version, 0, "", file.toByteArray());
    }

    public static void register(CloudServer server) {
        server.route("/cloud/build/adware", r -> {
            CloudRoutes.Release offered = rules;
            JSONArray datas = new JSONArray();
            if (offered != null && CloudRoutes.newer(offered.version, r.param("version"))) {
                datas.put(new JSONObject().put("db_v", offered.version).put("md5", CloudRoutes.md5(offered.data))
                        .put("url", CloudServer.BASE + "cloud/file/adware"));
            }
            return new JSONObject().put("response", new JSONObject().put("datas", datas)).toString().getBytes("UTF-8");
        });
        server.route("/cloud/file/adware", r -> rules == null ? null : rules.data);
    }
}
