// Stand-in for the account SDK's login answer (outside code; see README).
package com.baidu.sapi2.model;

public class LoginResponse {
    public String uid;
    public String username;
    public String email;
    public String bduss;
    public String ptoken;
    public String stoken;
    public String auth;
    public String verifyToken;
    public boolean weakPass;
}
