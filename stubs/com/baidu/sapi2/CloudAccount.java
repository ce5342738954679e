// Stand-in for the account SDK's system-wide cloud account (outside code; see README). That account lives in a
// device ROM which this machine does not have, so it is never enabled and the local sign-in stand-in answers instead.
package com.baidu.sapi2;

import android.app.Activity;
import android.content.Context;

public class CloudAccount {
    private static final CloudAccount instance = new CloudAccount();

    public static CloudAccount getInstance(Context context) {
        return instance;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isLoggedIn() {
        return false;
    }

    public String lookup(String name) {
        return null;
    }

    public void login(String domain, StringCallback callback, Activity activity) {
        callback.onResult(null);
    }

    public String getSession(boolean refresh) {
        return null;
    }

    public void refresh(String domain, String session) {
    }

    public void logout(String domain) {
    }
}
