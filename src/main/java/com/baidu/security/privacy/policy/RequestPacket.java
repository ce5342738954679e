/*
 * Writes the REQUEST type byte, then, when given, the request code as a short.
 */
package com.baidu.security.privacy.policy;

/**
 * 请求包。
 */
public class RequestPacket extends Packet {
    RequestPacket(int requestCode) {
        super(REQUEST);
        writeShort((short) requestCode);
    }

    RequestPacket() {
        super(REQUEST);
    }
}
