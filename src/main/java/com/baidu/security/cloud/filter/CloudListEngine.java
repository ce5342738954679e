/*
 * Talks to the cloud service for number lists. fetchPhoneList downloads a list, while
 * reportNumbers and reportMarkedNumbers upload numbers and read back a numeric "response" field,
 * where 1 means accepted. Each public call runs beginOperation, resets the base URL of the shared
 * CloudUrlBuilder, then sends its URLs through the inherited request method. Calls that succeed
 * bump counters in SmsRecordCheckDb.
 */
package com.baidu.security.cloud.filter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.cloud.CloudUrlBuilder;
import com.baidu.security.common.JsonUtils;
import com.baidu.security.database.SmsRecordCheckDb;
import com.baidu.security.database.SmsRecordStore;
import com.baidu.security.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches and reports number lists through the cloud service.
 */
public final class CloudListEngine extends BaseEngineClient {
   
    private CloudUrlBuilder cloudRequest;
    private AppPrefs localStore;
    
    public CloudListEngine(Context context, Handler handler) {
        super(context, handler);
        cloudRequest = CloudUrlBuilder.getInstance(context);
        localStore = new AppPrefs(context);
    }
    
    /**
     * Returns -1 when the text is null or the key is absent. A value that is not an integer makes
     * Integer.parseInt throw, which the public callers catch and treat as failure.
     */
    private static int parseIntField(String json, String kname) {
        if (json != null) {
            Object obj = JsonUtils.getJsonValue(json, kname);
            if (obj != null) {
                return Integer.parseInt(String.valueOf(obj));
            }
        }
        return -1;
    }
    
    /**
     * Reads the "list" field, parses it as a JSON array and appends the string form of each
     * non-null element. A missing or empty field leaves result untouched.
     */
    private void addListItems(String json, List result) {
        String list = null;
        if (json != null) {
            Object obj = JsonUtils.getJsonValue(json, "list");
            if (obj != null) {
                list = String.valueOf(obj);
            }
        }
        
        if (TextUtils.isEmpty(list)) {
            return;
        }
        
        Object[] items = JsonUtils.parseJsonArray(list).toArray();
        for (Object num : items) {
            if (num != null) {
                result.add(String.valueOf(num));
            }
        }
    }
    
    /**
     * Returns null for an empty response or any exception. It returns an empty list when the
     * response is valid but carries no list, so callers can tell a failure from no data.
     */
    public List fetchPhoneList() {
        List result = new ArrayList();
        String json = null;
        try {
            beginOperation();
            
            cloudRequest.resetBaseUrl();
            String[] urls = cloudRequest.getSmsCheckUrls();
            json = request(urls);
            
            if (!TextUtils.isEmpty(json)) {
                SmsRecordCheckDb.getInstance(context).postIncrement(3);
                addListItems(json, result);
            } else {
                result = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
        return result;
    }
    
    public boolean reportNumbers(List numbers) {
        boolean result = false;
        try {
            beginOperation();
            
            cloudRequest.resetBaseUrl();
            String[] urls = cloudRequest.getSmsVerifiedUrls(numbers);
            String json = request(urls);
            
            if (TextUtils.isEmpty(json)) {
                return false;    
            }
            
            // Only a response value of exactly 1 counts as success. Both -1 from a missing field
            // and any other code give false.
            int check = parseIntField(json, "response");
            if (check == 1) {
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
    public boolean reportMarkedNumbers(boolean isAddTask, List numbers) {
        boolean result = false;
        try {
            beginOperation();
            
            cloudRequest.resetBaseUrl();
            String[] urls = cloudRequest.getSmsCollectorUrls(isAddTask, numbers);
            String json = request(urls);
            
            if (TextUtils.isEmpty(json)) {
                return false;
            }
            
            int check = parseIntField(json, "response");
            if (check != 1) {
                return false;
            }
            // Reached only after the server accepted the upload. If a later step throws, the
            // method still returns false.
            SmsRecordCheckDb.getInstance(context).postIncrement(2);
            
            // Adding sets every number to record type 3 and bumps counter 6 once per number, so
            // three numbers add 3 to it. Removing sets them to type 2.
            if (isAddTask) {
                SmsRecordStore.getInstance(context).updateRecordsType(numbers, 3);
                for (int i = 0; i < numbers.size(); i++) {
                    SmsRecordCheckDb.getInstance(context).postIncrement(6);
                }
            } else {
                SmsRecordStore.getInstance(context).updateRecordsType(numbers, 2);
            }
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

}
