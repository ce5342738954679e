/*
 * A per-uid policy with a trusted flag and the rules attached to it. Its wire form is a uid int
 * followed by a trusted byte. Rules travel separately, and ClientPolicyManager attaches them with
 * addRule after parsing; a single static lock guards the rules lists of every instance.
 */
package com.baidu.security.privacy.policy;

import android.util.Log;

import com.baidu.security.privacy.PacketBuffer;

import java.util.LinkedList;

public final class Policy {
	/**
	 * Static, so adding to one policy's rules blocks reads of every other policy's rules.
	 */
	static final Object lock = new Object();
	LinkedList rules = null;;
	int uid = 0;
	boolean trusted = false;

	Policy() {
		this.rules = new LinkedList();
	}

	public Policy(int uid, boolean trusted) {
		this.uid=uid;
		this.trusted=trusted;
		this.rules = new LinkedList();
	}

	/**
	 * Returns a snapshot taken under the lock, so callers can iterate while rules are still being
	 * added; the Rule objects themselves stay shared.
	 */
	public final LinkedList getRulesCopy() {
		synchronized (Policy.lock) {
			return new LinkedList(this.rules);
		}
	}

	final void fromMessage(PacketBuffer paramPacketBuffer) {
		paramPacketBuffer.rewind();
		this.uid = paramPacketBuffer.readInt();
		boolean bool = false;
		int j = paramPacketBuffer.readByte();
		if (j != 0)
			bool = true;

		this.trusted = bool;

		StringBuilder localStringBuilder = new StringBuilder().append(
				"Policy.fromMessage(), mUid=").append(this.uid);
		Log.d("Policy",
				localStringBuilder.toString());
	}

	final void addRule(Rule paramRule) {
		synchronized(Policy.lock){
			rules.add(paramRule);
		}
	}

	final PacketBuffer toMessage() {
		PacketBuffer localPacketBuffer = new PacketBuffer();
		localPacketBuffer.writeInt(this.uid);
		if (this.trusted == true)
			localPacketBuffer.writeByte((byte) 1);
		else
			localPacketBuffer.writeByte((byte) 0);
		return localPacketBuffer;
	}

	public final int getUid() {
		return this.uid;
	}

	public final boolean isTrusted() {
		return this.trusted;
	}

	@Override
	public final String toString() {
		String str = new String("policy is ");
		StringBuilder localStringBuilder1 = new StringBuilder().append(str).append(", mUid=");
		int  i= uid ;

		StringBuilder localStringBuilder2 = localStringBuilder1.append(i).append(", mTrusted=");
		boolean j=this.trusted ;

		localStringBuilder2 .append(j);

		return localStringBuilder2.toString();
	}
}
