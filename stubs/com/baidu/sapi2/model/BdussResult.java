// Stand-in for the account SDK's session answer (outside code; see README).
package com.baidu.sapi2.model;

public class BdussResult {
    public String bduss;
    public String ptoken;
    public String stoken;
}
