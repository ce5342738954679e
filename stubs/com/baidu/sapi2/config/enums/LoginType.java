// Stand-in for the account SDK's LoginType (outside code; see README).
package com.baidu.sapi2.config.enums;

public enum LoginType {
    IMPLICIT, EXPLICIT
}
