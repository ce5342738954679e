/*
 * A response's status is its second byte, read after rewinding and skipping the leading type byte.
 */
package com.baidu.security.privacy.policy;

/**
 * 响应包
 */
public class ResponsePacket extends Packet {
    ResponsePacket() {
        super(RESPONSE);
    }

    /**
     * 获取消息包的执行状态，
     *
     * @see Packet#RET_FAILED
     * @return 状态码。
     */
    public byte getStatus() {
        rewind();
        readByte();

        return readByte();
    }
}
