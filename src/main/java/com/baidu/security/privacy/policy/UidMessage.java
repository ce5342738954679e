/*
 * Request packet; the int constructor appends its request code as a 16-bit short.
 */
package com.baidu.security.privacy.policy;

public final class UidMessage extends Packet {
	UidMessage() {
		super(1);
	}

	UidMessage(int paramInt) {
		super(1);
		short localShort = (short) paramInt;
		writeShort(localShort);
	}
}
