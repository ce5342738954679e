// Stand-in for the device-id library (outside code; see README): a stable id generated once on this machine.
package com.baidu.android.device.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceInfo {
    public static String getDeviceToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String id = prefs.getString("token", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", id).commit();
        }
        return id;
    }
}
