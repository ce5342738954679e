package com.baidu.security.privacy.policy;

public final class ResponseMessage extends Packet {
	ResponseMessage() {
		super(2);
	}

	public final byte getResultCode() {
		rewind();
		// skip the message type byte
		readByte();
		return readByte();
	}
}
