/*
 * Sends a list of ids in the cloud DNS request and flattens every ips array in response_data into
 * one list of strings.
 */
package com.baidu.security.cloud.filter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.cloud.CloudUrlBuilder;
import com.baidu.security.common.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IpListClient extends BaseEngineClient {
	public IpListClient(Context context, Handler handler) {
		// The handler argument is ignored, so checkResponse reports nothing.
		super(context, null);
	}

	public final List getIpList(List uuidList) {
		// The result is never null: every early exit returns this list, empty before the loop.
		List ipList = new ArrayList();
		String[] reqs = CloudUrlBuilder.getInstance(this.context).getDnsUrls(uuidList);

		if (reqs == null) {
			return ipList;
		}

		String response = request(reqs);
		if ((TextUtils.isEmpty(response)) || (!checkResponse(response))) {
			return ipList;
		}
		JSONArray array = (JSONArray) JsonUtils.getJsonValue(response, "response_data");
		if (array == null) {
			return ipList;
		}

		for (int i = 0; i < array.length(); i++) {
			// A JSONException skips the rest of that element, keeping any addresses already added
			// from it, and the loop moves on to the next element.
			try {
				JSONObject object = array.getJSONObject(i);
				if (object != null) {
					JSONArray jIpArray = object.getJSONArray("ips");
					if (jIpArray != null) {
						for (int j = 0; j < jIpArray.length(); j++) {
							ipList.add(jIpArray.getString(j));
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ipList;
	}
}
