/*
 * One user prompt result for a uid, serialized as a uid int, an action type byte, a result byte
 * and a time long for ClientPolicyManager.recordPrompt.
 */
package com.baidu.security.privacy.policy;

import android.text.format.DateFormat;

import com.baidu.security.privacy.PacketBuffer;

public final class PromptRecord {
	private int uid = -1;
	private int actionType = -1;
	private int result = -1;
	/**
	 * Milliseconds since the epoch, as DateFormat.format with a long expects in toString.
	 */
	private long time = 0L;

	public PromptRecord() {
	}

	public PromptRecord(int paramInt1, int paramInt2, int paramInt3,
			long paramLong) {

		this.uid = paramInt1;

		this.actionType = paramInt2;

		this.result = paramInt3;

		this.time = paramLong;
	}
	/**
	 * actionType and result are cast to bytes, so only their low 8 bits are sent; the -1 defaults
	 * are sent as 0xFF.
	 */
	final PacketBuffer toMessage() {
		PacketBuffer localPacketBuffer = new PacketBuffer();
		localPacketBuffer.writeInt(this.uid);
		localPacketBuffer.writeByte((byte) this.actionType);
		localPacketBuffer.writeByte((byte) this.result);
		localPacketBuffer.writeLong(this.time);
		return localPacketBuffer;
	}


	@Override
	public final String toString() {
		String str = new String("PromptRecord is:");
		StringBuilder localStringBuilder1 = new StringBuilder().append(str).append(" mUid=");
		int i = this.uid;

		StringBuilder localStringBuilder2 = localStringBuilder1.append(i).append(", mActionType=");
		int j = this.actionType;
		StringBuilder localStringBuilder3 = localStringBuilder2.append(j).append(", mResult=");
		int k = this.result ;
		long l = this.time;
		long t=this.time;
		// In this DateFormat pattern, kk gives hours from 1 to 24.
		str = DateFormat.format("(yyyy:MM:dd kk:mm:ss)",t).toString();
		return localStringBuilder3.append(k).append(", mTime=").append(l).append(": ").append(str).toString();
	}
}
