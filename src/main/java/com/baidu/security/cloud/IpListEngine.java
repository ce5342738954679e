/*
 * Resolves domain names to IP address strings through the cloud DNS endpoint. queryIps posts the
 * request built by CloudUrlBuilder and accepts the reply only when checkResponse passes. It then
 * flattens every "ips" array inside response_data into a single list.
 */
package com.baidu.security.cloud;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.common.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IpListEngine extends BaseEngine {

    public IpListEngine(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * Never returns null. The list is empty when no request could be built, no reply came back, an
     * error code was returned, or response_data is missing. For example,
     * [{"ips":["a","b"]},{"ips":["c"]}] yields [a, b, c].
     */
    public List<String> queryIps(List<String> domains) {
        List<String> res = new ArrayList<String>();
        String[] dnsRequest = CloudUrlBuilder.getInstance(context).getDnsUrls(domains);
        if (dnsRequest != null) {
            String response = request(dnsRequest);
            if (!TextUtils.isEmpty(response) && checkResponse(response)) {
                JSONArray response_data = (JSONArray) JsonUtils.getJsonValue(response, "response_data");
                if (response_data != null) {
                    int len = response_data.length();
                    for (int i = 0; i < len; i++) {
                        // A malformed entry is skipped by catching JSONException, and later
                        // entries are still read; IPs already added from that entry remain in the
                        // list.
                        try {
                            JSONObject jo = response_data.getJSONObject(i);
                            if (jo != null) {
                                JSONArray ipsJA = jo.getJSONArray("ips");
                                if (ipsJA != null) {
                                    int ipsSize = ipsJA.length();
                                    for (int j = 0; j < ipsSize; j++) {
                                        res.add(ipsJA.getString(j));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return res;
    }
}
