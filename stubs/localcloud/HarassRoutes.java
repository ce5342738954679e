// Stand-in for the app's cloud servers (see CloudServer): the paths of the harass intercept's
// jobs. It keeps the harassing numbers and spam SMS that users report, and answers the cloud tag of
// a number from the reports of it: the most reported category, with the count of its reports.
package localcloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HarassRoutes {
    /** Reported calls: number, reason rank, memo, province, city, report time. */
    public static final List<JSONArray> PHONE_REPORTS = Collections.synchronizedList(new ArrayList<JSONArray>());
    /** Reported SMS: sender, body, category, note. */
    public static final List<JSONArray> SMS_REPORTS = Collections.synchronizedList(new ArrayList<JSONArray>());
    /** The server's category names of the report codes (the rank of a reported call). */
    private static final String[] CATEGORIES = {"", "Other", "Advertising", "Fraud", "Real estate agent", "Harassing", "Courier"};

    private HarassRoutes() {
    }

    public static void register(CloudServer server) {
        server.route("/cloud/report/phone", r -> keep(r, PHONE_REPORTS));
        server.route("/cloud/report/sms", r -> keep(r, SMS_REPORTS));
        server.route("/cloud/phone/info", r -> {
            Map<String, Integer> counts = new HashMap<String, Integer>();
            String top = null;
            synchronized (PHONE_REPORTS) {
                for (JSONArray report : PHONE_REPORTS) {
                    String rank = report.getString(1);
                    if (report.getString(0).equals(r.param("phone")) && rank.matches("[1-6]")) {
                        counts.merge(rank, 1, Integer::sum);
                        top = top == null || counts.get(rank) > counts.get(top) ? rank : top;
                    }
                }
            }
            JSONObject answer = new JSONObject().put("type", 0);
            if (top != null) {
                answer.put("type", 1).put("category", CATEGORIES[Integer.parseInt(top)]).put("cnt", String.valueOf(counts.get(top)));
            }
            return answer.toString().getBytes("UTF-8");
        });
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
