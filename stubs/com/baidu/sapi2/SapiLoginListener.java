// Stand-in for the account SDK's SapiLoginListener callback (outside code; see README).
package com.baidu.sapi2;

public interface SapiLoginListener {
    void onLogin(String bduss);
}
