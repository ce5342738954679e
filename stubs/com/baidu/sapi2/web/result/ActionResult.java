// Stand-in for the account SDK's result of a web page action (outside code; see README).
package com.baidu.sapi2.web.result;

public class ActionResult {
    private final int resultCode;
    private final String resultMsg;

    public ActionResult(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
