// Stand-in for the app's statistics server (domain_ubc; see CloudServer): the paths behavior/num,
// behavior/single, app/info and client/install. It keeps the data field that a device sends to each
// path and acknowledges it with response 1; a request without a device id or data gets
// error_code 1001.
package localcloud;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UbcRoutes {
    /** Path -> the data fields received on it, in order. */
    public static final Map<String, List<String>> RECEIVED = new ConcurrentHashMap<String, List<String>>();

    private UbcRoutes() {
    }

    public static void register(CloudServer server) {
        String[] paths = {"/ubc/behavior/num", "/ubc/behavior/single", "/ubc/app/info", "/ubc/client/install"};
        for (String path : paths) {
            server.route(path, r -> {
                String data = r.param("data");
                JSONObject answer = new JSONObject();
                if (data == null || data.isEmpty() || r.param("device_id") == null) {
                    answer.put("error_code", 1001).put("error_text", "nothing sent");
                } else {
                    RECEIVED.computeIfAbsent(path, p -> Collections.synchronizedList(new ArrayList<String>())).add(data);
                    answer.put("response", 1);
                }
                return answer.toString().getBytes("UTF-8");
            });
        }
    }
}
