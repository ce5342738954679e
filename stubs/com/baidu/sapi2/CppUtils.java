// Stand-in for the account SDK's native CppUtils (outside code; see README). The native library's hidden URL paths
// are not decoded: the stand-in uses its own plain paths on the local sign-in stand-in.
package com.baidu.sapi2;

public class CppUtils {
    public String nativeConfigApplyregcode() {
        return "/sapi/applyregcode";
    }

    public String nativeConfigRegdatacheck() {
        return "/sapi/regdatacheck";
    }

    public String nativeConfigPhoneregverify() {
        return "/sapi/phoneregverify";
    }

    public String nativeConfigLogin() {
        return "/sapi/login";
    }

    public String nativeConfigLogout() {
        return "/sapi/logout";
    }

    public String nativeConfigPassDoman1() {
        return "localhost";
    }

    public String nativeConfigPassDoman2() {
        return "localhost";
    }

    public String nativeConfigPassDoman3() {
        return "localhost";
    }
}
