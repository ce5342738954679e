package com.daldato.dxservice.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the statistics SDK's state service (obfuscated a_2 at its callers). It sends
 * nothing: start, alive and event reports are recorded on this machine in the private
 * preferences file "dxservice_stats".
 */
public final class StateService {
    private static StateService instance;
    private final SharedPreferences store;
    private int reportMode;

    private StateService(Context context) {
        store = context.getSharedPreferences("dxservice_stats", Context.MODE_PRIVATE);
    }

    public static synchronized StateService getInstance(Context context) {
        if (instance == null) {
            instance = new StateService(context);
        }
        return instance;
    }

    public void setReportMode(int mode) {
        reportMode = mode;
    }

    public void reportStart() {
        store.edit().putInt("start_count", store.getInt("start_count", 0) + 1)
                .putLong("last_start", System.currentTimeMillis()).commit();
    }

    public void reportAlive() {
        store.edit().putInt("alive_count", store.getInt("alive_count", 0) + 1)
                .putLong("last_alive", System.currentTimeMillis()).commit();
    }

    /** Adds the value to the running total kept for the category and name. */
    public void reportEvent(String category, String name, Number value) {
        String key = category + "/" + name;
        store.edit().putFloat(key, store.getFloat(key, 0f) + (value == null ? 0f : value.floatValue())).commit();
    }
}
