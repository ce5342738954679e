// Stand-in for the account token server (outside; see CloudServer): the paths token/bduss and
// token/refresh. It trades a sign-in session (the bduss the sign-in stand-in gave) or a refresh token
// for an access token and a new refresh token, both derived from what it was given; an empty bduss
// or refresh token is refused with error_code 1009.
package localcloud;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.UUID;

public final class AccountRoutes {

    private AccountRoutes() {
    }

    public static void register(CloudServer server) {
        server.route("/cloud/token/bduss", r -> grant(r.param("bduss")));
        server.route("/cloud/token/refresh", r -> grant(r.param("refresh")));
    }

    private static byte[] grant(String credential) throws Exception {
        JSONObject answer = new JSONObject();
        if (credential == null || credential.isEmpty()) {
            answer.put("error_code", "1009").put("error_msg", "invalid credential");
        } else {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            String seed = credential + UUID.randomUUID();
            answer.put("access_token", "at." + hex(sha.digest(seed.getBytes("UTF-8"))))
                    .put("refresh_token", "rt." + hex(sha.digest(("r" + seed).getBytes("UTF-8"))));
        }
        return answer.toString().getBytes("UTF-8");
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }
}
