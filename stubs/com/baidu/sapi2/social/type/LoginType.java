// Stand-in for the account SDK's social login types (outside code; see README).
package com.baidu.sapi2.social.type;

public enum LoginType {
    UNKNOWN(0, "Unknown"), SINA_WEIBO(1, "Sina Weibo"), RENREN(2, "Renren"), QQ(3, "QQ");

    private final int value;
    private final String displayName;

    LoginType(int value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    public int getValue() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static LoginType fromValue(int value) {
        for (LoginType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
