// Stand-in for the account SDK's registration client (outside code; see README): hands the registration screen's
// requests to the local sign-in stand-in, SapiManager.
package com.baidu.sapi2;

public class SapiClient {
    private static final SapiClient instance = new SapiClient();

    public static SapiClient getInstance() {
        return instance;
    }

    public boolean checkRegist(SapiResultListener listener, String phone, String username, String password) {
        listener.onResult(SapiManager.getInstance().checkRegist(phone, username, password), null);
        return true;
    }

    public boolean requestSmsCode(SapiResultListener listener, String phone, String vcodeStr, String verifyCode) {
        listener.onResult(SapiManager.getInstance().sendCode(phone), null);
        return true;
    }

    public boolean requestVerifyImage(SapiResultListener listener, String vcodeStr) {
        return SapiManager.getInstance().requestVerifyImage(listener, vcodeStr);
    }

    public void cancelRequest() {
        SapiManager.getInstance().cancelRequest();
    }
}
