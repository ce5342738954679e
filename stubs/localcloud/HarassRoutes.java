// Stand-in for the app's cloud servers (see CloudServer): the paths of the harass intercept's
// jobs. It keeps the harassing numbers and spam SMS that users report.
package localcloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HarassRoutes {
    /** Reported calls: number, reason rank, memo, province, city, report time. */
    public static final List<JSONArray> PHONE_REPORTS = Collections.synchronizedList(new ArrayList<JSONArray>());
    /** Reported SMS: sender, body, category, note. */
    public static final List<JSONArray> SMS_REPORTS = Collections.synchronizedList(new ArrayList<JSONArray>());

    private HarassRoutes() {
    }

    public static void register(CloudServer server) {
        server.route("/cloud/report/phone", r -> keep(r, PHONE_REPORTS));
        server.route("/cloud/report/sms", r -> keep(r, SMS_REPORTS));
    }

    private static byte[] keep(CloudServer.Request request, List<JSONArray> into) throws Exception {
        String data = request.param("data");
        JSONArray items = data == null || data.isEmpty() ? new JSONArray() : new JSONArray(data);
        JSONObject answer = new JSONObject();
        if (items.length() == 0) {
            answer.put("error_code", 1001).put("error_text", "nothing reported");
        } else {
            for (int i = 0; i < items.length(); i++) {
                into.add(items.getJSONArray(i));
            }
            answer.put("response", 1);
        }
        return answer.toString().getBytes("UTF-8");
    }
}
