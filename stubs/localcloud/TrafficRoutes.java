// Stand-in for the operator SMS servers of the traffic and bill calibration (outside; see
// CloudServer): the paths sms/g, sms/p, faresms/get and faresms/save. It answers from a small table
// of the three operators' query numbers, query words and reply templates, and keeps the replies
// that the app uploads because it could not read them.
package localcloud;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TrafficRoutes {

    /** Per operator (0 mobile, 1 unicom, 2 telecom): query number, data query, balance query. */
    static final String[][] OPERATORS = {
            {"10086", "CXLL", "CXYE"}, {"10010", "CXLL", "CXHF"}, {"10001", "108", "102"}};
    /** Data reply rule for AdjustSmsReceiverService: type 1, text before and after the amount, unit 1 = MB. */
    static final String DATA_TEMPLATE = "1*used *MB*1";
    /** Balance reply rule for BillAdjustSmsReceiverService: key words, then the units after the amount. */
    static final String BILL_TEMPLATE = "balance*yuan";
    static final int PROVINCES = 31;
    static final int PLAN_TYPES = 3;

    /** Uploaded replies: each holds the posted fields (area, telecom, ptype, content, status). */
    public static final List<Map<String, String>> UPLOADS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private TrafficRoutes() {
    }

    public static void register(CloudServer server) {
        server.route("/cloud/sms/g", r -> answerQuery(form(r), false));
        server.route("/cloud/faresms/get", r -> answerQuery(form(r), true));
        server.route("/cloud/sms/p", r -> keep(form(r)));
        server.route("/cloud/faresms/save", r -> keep(form(r)));
    }

    private static byte[] answerQuery(Map<String, String> form, boolean bill) throws Exception {
        int area = number(form.get("area"));
        int telecom = number(form.get("telecom"));
        int type = number(form.get("ptype"));
        JSONObject data = new JSONObject();
        if (telecom < 0 || telecom >= OPERATORS.length) {
            return new JSONObject().put("data", "").toString().getBytes("UTF-8");
        }
        boolean known = area >= 0 && area < PROVINCES && type >= 0 && type < PLAN_TYPES;
        data.put("smscode", OPERATORS[telecom][0]);
        // "\" marks a combination that has no SMS query.
        data.put("smsdefine", known ? OPERATORS[telecom][bill ? 2 : 1] : "\\");
        if (bill) {
            data.put("templateCommun", BILL_TEMPLATE);
            data.put("templateSpecial", "");
            data.put("useCommun", "1");
        } else {
            data.put("templementContent", DATA_TEMPLATE);
        }
        return new JSONObject().put("data", data.toString()).toString().getBytes("UTF-8");
    }

    private static byte[] keep(Map<String, String> form) throws Exception {
        UPLOADS.add(form);
        return new JSONObject().put("status", "0").toString().getBytes("UTF-8");
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** The fields of a multipart/form-data body (the app posts MultipartEntity), or of the query. */
    static Map<String, String> form(CloudServer.Request request) throws Exception {
        Map<String, String> fields = new java.util.HashMap<String, String>(request.params);
        Matcher m = Pattern.compile("name=\"([^\"]+)\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL)
                .matcher(new String(request.body, "UTF-8"));
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
        return fields;
    }
}
