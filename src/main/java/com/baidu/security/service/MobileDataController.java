/*
 * Uploads locally collected usage data to a cloud service and applies the settings it returns.
 * uploadAll first calls keepAlive, which fetches a settings JSON at most once per 24 hours into
 * the static settingResponse. uploadUbcData then reads each category's settings section, posts a
 * batch of BehaviorDatabase records as gzipped JSON and deletes the batch on success, and
 * uploadAll follows with traffic totals. reportInstall separately posts install or upgrade data.
 */
package com.baidu.security.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.cloud.filter.BaseEngineClient;
import com.baidu.security.cloud.CloudUrlBuilder;
import com.baidu.security.common.AlarmScheduler;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.JsonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.ZipUtil;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.database.RiskInfo;
import com.baidu.security.database.ScanResult;
import com.baidu.security.database.SmsRecordCheckDb;
import com.baidu.security.database.TrafficDao;
import com.baidu.security.foreground.traffic.TrafficInfo;
import com.baidu.security.prefs.AppPrefs;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class MobileDataController extends BaseEngineClient {

	private CloudUrlBuilder ubcManager;

	/**
	 * Shared by all instances; uploadUbcData proceeds only while it holds a settings reply without
	 * error_code.
	 */
	private static String settingResponse = null;

	private AppPrefs prefs;

	/**
	 * Returns -1 for a null reply and for a missing key alike; a non-integer value makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private static int getIntValue(String response, String key) {
		if (response == null) {
			return -1;
		}

		Object value = JsonUtils.getJsonValue(response, key);

		if (value != null) {
			return Integer.parseInt(String.valueOf(value));
		}

		return -1;
	}

	private String[] buildRequest(int category, String previoustime) {
		BehaviorDatabase db = BehaviorDatabase.getInstance(context);
		StringBuffer param = db.getInstallDeviceMsg(category, previoustime);
		String[] result = ubcManager.getInstallUrls(param);
		return result;
	}

	/**
	 * Returns -2 without usable settings or when the upload is rejected, -1 for an unknown
	 * category or absent section, -3 when status is not 1, 1 after a batch was sent and deleted,
	 * and 2 when no records remain.
	 */
	private int uploadUbcData(int category) {
		if (settingResponse == null) {
			return -2;
		}

		if (getStringValue(settingResponse, "error_code") != null) {
			return -2;
		}

		BehaviorDatabase db = BehaviorDatabase.getInstance(context);

		int result = -1;
		String isActivityClouldCollect = "";
		ArrayList<ScanResult> records = null;

		switch (category) {
		case 0:
			isActivityClouldCollect = "behavior";
			break;
		case 1:
			isActivityClouldCollect = "app_info";
			break;
		case 2:
			isActivityClouldCollect = "behavior_single";
			break;
		default:
			return -1;
		}

		String coll = getStringValue(settingResponse, isActivityClouldCollect);

		if (coll == null) {
			return -1;
		}

		if (getIntValue(coll, "status") != 1) {
			return -3;
		}

		// tot caps how many records one call reads; a missing key yields -1, which goes to
		// getRecords unchanged.
		int limit = getIntValue(coll, "tot");

		records = db.getRecords(category, limit);
		int size = records.size();

		if (size > 0) {

			StringBuffer json = new StringBuffer();
			byte buff[] = null;
			ScanResult record;
			String packageName = null;
			json.append("{");
			json.append("\"device_id\":\"")
					.append(com.baidu.a.a.c.a_2.a(context))
					.append("\",");

			switch (category) {
			case 0:
				for (int i = 0; i < size; i++) {
					record = records.get(i);
					// Records are grouped by package name a, so one package's records must arrive
					// adjacent. Example: (p1,x,1),(p1,y,2),(p2,z,3) build
					// "p1":[[x,1],[y,2]],"p2":[[z,3]].
					if (packageName == null) {
						json.append("\"" + record.a + "\":[[");
					} else if (!packageName.equals(record.a)) {
						json.append("],\"" + record.a + "\":[[");
					} else {
						json.append(",[");
					}

					packageName = record.a;
					// b is written unquoted here, so a null b becomes JSON null; category 2 quotes
					// it instead.
					if (record.b == null) {
						json.append("null,");
					} else {
						json.append(record.b + ",");
					}
					json.append(record.c + "]");

				}
				json.append("]}");
				Logger.error("buildData:" + json.toString());
				Logger.logToFile("[UBC Data]", json.toString());
				buff = ZipUtil.gzipBytes(json.toString().getBytes());
				break;

			case 1:
				for (int i = 0; i < size; i++) {
					record = records.get(i);
					if (packageName == null) {
						json.append("\"" + record.a + "\":[[");
					} else if (!packageName.equals(record.a)) {
						json.append("],\"" + record.a + "\":[[");
					} else {
						json.append(",[");
					}

					packageName = record.a;

					// An entry without risk items, or whose first item has no d, stays an empty
					// array.
					if (record.e != null && record.e.size() > 0) {

						if (record.e.get(0).d != null) {
							json.append("\""
									+ record.e.get(0).d.a
									+ "\",");
							json.append("\""
									+ record.e.get(0).d.c
									+ "\",");
							json.append("\""
									+ record.e.get(0).d.b
									+ "\",");
							json.append("\""
									+ record.e.get(0).d.d
									+ "\",");

							json.append("\"");

							for (RiskInfo j : record.e) {
								json.append(j.a).append("##");
							}
							// Strips the "##" left after the last risk name; the loop ran at least
							// once because e is not empty.
							json.delete(json.length() - 2, json.length());
							json.append("\",");

							json.append(record.c + ",");
							json.append(Integer.valueOf(record.e.get(0).b).toString() + ",");
							json.append(Integer.valueOf(record.e.get(0).c).toString());
						}
					}
					json.append("]");
				}

				if (size > 0) {
					json.append("]}");
				}

				Logger.logToFile("[UBC Data]", json.toString());

				buff = ZipUtil.gzipBytes(json.toString().getBytes());
				break;

			case 2:
				for (int i = 0; i < size; i++) {
					record = records.get(i);
					if (packageName == null) {
						json.append("\"" + record.a + "\":[[");
					} else if (!packageName.equals(record.a)) {
						json.append("],\"" + record.a + "\":[[");
					} else {
						json.append(",[");
					}

					packageName = record.a;
					if (record.b != null) {
						json.append("\"" + record.b + "\",");

						if (record.c != null) {
							json.append(record.c);
						}

						if (record.d > 0) {
							json.append(record.d);
						}
					}
					json.append("]");
				}
				json.append("]}");
				Logger.logToFile("[UBC Data]", json.toString());
				buff = ZipUtil.gzipBytes(json.toString().getBytes());
				break;
			}
			String[] response = ubcManager.getBehaviorUrls(category);
			ByteArrayInputStream is = new ByteArrayInputStream(buff);

			// response holds the URLs from getBehaviorUrls; the gzipped bytes are streamed with
			// their length.
			String resp = requestWithStream(response, is, buff.length);
			Logger.logToFile("UBC", "User Data Upload : " + resp);
			// Only a response field of 1 deletes the sent records, letting the next call read the
			// following batch; anything else returns -2 and ends the caller's loop.
			int error = getIntValue(resp, "response");
			if (error == 1) {
				db.deleteRecords(category, records);
				result = 1;
			} else {
				result = -2;
			}

			// Blocks the calling thread for five seconds after each batch; an interrupt is printed
			// and the result is still returned.
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			// With nothing left to send, a non-negative interval from the settings becomes the
			// daily behavior upload interval.
			int interval = getIntValue(coll, "interval");
			if (interval >= 0) {
				prefs.setDayBehaviorUploadInterval(interval);
			}
			result = 2;
		}

		return result;
	}

	private static String getStringValue(String response, String key) {
		if (response == null) {
			return null;
		}

		Object o = JsonUtils.getJsonValue(response, key);
		if (o != null) {
			return String.valueOf(o);
		}

		return null;
	}

	/**
	 * Category 0 reports since the saved install date, others since the upgrade date. Returns true
	 * when response is 1, but category 0 also needs an error-free keepAlive reply, which is null
	 * within 24 hours of the last keep-alive.
	 */
	public final boolean reportInstall(int category) {
		boolean result = false;
		beginOperation();
		ubcManager.resetBaseUrl();

		String[] request;
		if (category == 0) {
			request = buildRequest(category, prefs.getSoftwareInstallDate());
		} else {
			request = buildRequest(category, prefs.getSoftwareUpgradeDate());
		}

		Logger.logToFile("UBC", "installation : " + request[0] + request[1]);

		String response = request(request);

		int err = getIntValue(response, "response");

		Logger.logToFile("UBC", "installation : " + response);

		if (err == 1) {
			if (category == 0) {
				// 24 * 60 * 60 * 1000 is 86,400,000 ms, one day from now.
				AlarmScheduler.scheduleBehaviorUpload(context,
						System.currentTimeMillis() + 24 * 60 * 60 * 1000);
				response = keepAlive();

				if (response == null
						|| getStringValue(response, "error_code") != null) {
					return false;
				}
			}

			result = true;
		}

		return result;
	}

	private String keepAlive() {
		String result = null;

		// Math.abs also throttles when the stored time lies ahead of the clock.
		if (Math.abs(prefs.getLastKeepAliveTime()
				- System.currentTimeMillis()) < 24 * 60 * 60 * 1000) {
			Logger.logToFile("UBC", "keepAlive : fail because within 24h");
			return result;
		}

		boolean isNetworkConnected = CommonUtils.isNetworkConnected(context);

		// The time is saved only when a network is connected, so an offline attempt starts no new
		// 24-hour window; the request is sent either way.
		if (isNetworkConnected) {
			prefs.setLastKeepAliveTime(System.currentTimeMillis());
		}
		beginOperation();
		ubcManager.resetBaseUrl();
		String[] request = new String[2];
		request[0] = ubcManager.getUbcUrl() + "client/setting";
		request[1] = "device_id=" + com.baidu.a.a.c.a_2.a(context);

		Logger.logToFile("UBC", "keepAlive : " + request[0] + request[1]);

		result = request(request);

		if (result != null && getStringValue(result, "error_code") == null) {
			Logger.logToFile("UBC", "keepAlive : " + result);

			if (result != null && getStringValue(result, "error_code") == null) {
				SmsRecordCheckDb.getInstance(context)
						.postIncrement(1);
				// A non-empty sms_collector section turns the SMS record switch on for status 1
				// and off otherwise; an absent section leaves it unchanged.
				String collector = getStringValue(result, "sms_collector");

				if (!TextUtils.isEmpty(collector)) {
					int flag = getIntValue(collector, "status");
					if (flag == 1) {
						prefs.setSmsRecordSwitch(true);
					} else {
						prefs.setSmsRecordSwitch(false);
					}
				}
			}
		}

		return result;
	}

	public MobileDataController(Context context, Handler handler) {
		super(context, null);
		ubcManager = CloudUrlBuilder.getInstance(context);
		prefs = new AppPrefs(context);
	}

	/**
	 * Sends behavior (0), behavior_single (2), then app_info (1), each until a call returns
	 * something other than 1. It returns the code that ended the app_info loop. A throttled
	 * keepAlive leaves settingResponse null, so every category returns -2 and traffic is skipped.
	 */
	public final int uploadAll() {
		settingResponse = keepAlive();

		int err;

		// upload each category until nothing more is sent successfully
		while (uploadUbcData(0) == 1)
			;
		while (uploadUbcData(2) == 1)
			;
		while ((err = uploadUbcData(1)) == 1)
			;

		if (settingResponse != null
				&& getStringValue(settingResponse, "error_code") == null) {

			beginOperation();

			ubcManager.resetBaseUrl();

			TrafficDao trafficDao = new TrafficDao(context);
			List<TrafficInfo> alltrafficInfo = trafficDao.getTrafficInfos();

			String[] request = ubcManager.getTrafficUrls();

			JSONArray jsondata = new JSONArray();
			// Each row becomes [first, second, third, fourth, current time in ms as a string].
			for (TrafficInfo trafficInfo : alltrafficInfo) {
				JSONArray t = new JSONArray();
				t.put(trafficInfo.getFirst());
				t.put(trafficInfo.getSecond());
				t.put(trafficInfo.getThird());
				t.put(trafficInfo.getFourth());
				t.put("" + System.currentTimeMillis());
				jsondata.put(t);
			}

			StringBuffer param = new StringBuffer();
			param.append("{\"device_id\":");
			param.append("\"" + com.baidu.a.a.c.a_2.a(context) + "\"");
			param.append(",\"data\":{");
			param.append("\"3009001\":");
			param.append(jsondata.toString());
			param.append("}}");

			Logger.debug("__data_____" + param.toString());

			byte[] buff = ZipUtil.gzipBytes(param.toString().getBytes());
			ByteArrayInputStream is = new ByteArrayInputStream(buff);

			// The traffic reply is only logged and never changes the returned code.
			String resp = requestWithStream(request, is, buff.length);
			Logger.debug("__uploadAppstoreTraffic_____" + resp);
		}
		return err;
	}
}
