// Stand-in for the account SDK's registration answer (outside code; see README).
package com.baidu.sapi2.data;

public class RegistResult {
    public String bduss;
    public String ptoken;
    public String stoken;
}
