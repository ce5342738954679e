/*
 * Parsing helpers around org.json that print the stack trace and return null on malformed input
 * instead of throwing.
 */
package com.baidu.security.common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
	/**
	 * Returns the named top-level value, or null when the key is absent or parsing fails.
	 */
	public static Object getJsonValue(String jsonStr, String name) {
		JSONObject jo;
		try {
			jo = new JSONObject(jsonStr);
		} catch (JSONException e) {
			jo = null;
			e.printStackTrace();
		}
		return jo != null ? jo.opt(name) : null;
	}

	/**
	 * Elements for which opt returns null are skipped. Malformed input yields null rather than an
	 * empty list.
	 */
	public static List parseJsonArray(String jsonStr) {
		JSONArray jo;
		try {
			jo = new JSONArray(jsonStr);
		} catch (JSONException e) {
			jo = null;
			e.printStackTrace();
		}
		List list = null;
		if (jo != null) {
			list = new ArrayList();
			int length = jo.length();
			for (int i = 0; i < length; i++) {
				Object o = jo.opt(i);
				if (o != null) {
					list.add(o);
				}
			}
		}

		return list;
	}
}
