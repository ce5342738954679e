// Stand-in for the account SDK's LoginMode (outside code; see README).
package com.baidu.sapi2.config.enums;

public enum LoginMode {
    NATIVE, WEB
}
