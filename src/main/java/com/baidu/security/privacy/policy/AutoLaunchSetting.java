/*
 * Stored auto-launch choice for one package and uid, converted to and from the policy service's
 * packet format. toMessage writes the package name, the uid and an int 1 or 0 for enabled.
 * fromMessage reads those fields in the same order, so the two must change together.
 */
package com.baidu.security.privacy.policy;

import com.baidu.security.privacy.PacketBuffer;

public final class AutoLaunchSetting {
	private boolean enabled = true;
	/**
	 * The default constructor leaves uid at -1 and enabled true until fromMessage fills them.
	 */
	private int uid = -1;
	private String packageName = null;

	public AutoLaunchSetting() {
	}

	public AutoLaunchSetting(String packageName, int uid, boolean enabled) {
		this.packageName = packageName;
		this.uid = uid;
		this.enabled = enabled;
	}
	public final int getUid() {
		return this.uid;
	}
	/**
	 * Rewinds first so reading starts at the buffer's beginning; any nonzero enabled int counts as
	 * true.
	 */
	final void fromMessage(PacketBuffer paramPacketBuffer) {
		paramPacketBuffer.rewind();
		this.packageName = paramPacketBuffer.readString();
		this.uid = paramPacketBuffer.readInt();
		int j = paramPacketBuffer.readInt();
		boolean bool2 = false;
		if (j != 0)
			bool2 = true;

		this.enabled = bool2;

	}

	public final String getPackageName() {
		return this.packageName;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	final PacketBuffer toMessage() {
		PacketBuffer localPacketBuffer = new PacketBuffer();
		localPacketBuffer.writeString(this.packageName);
		localPacketBuffer.writeInt(this.uid);
		if (this.enabled == true)
			localPacketBuffer.writeInt(1);
		else
			localPacketBuffer.writeInt(0);
		return localPacketBuffer;
	}


@Override
public final String toString() {
	String str = new String("AutoLaunchSetting is:");
	StringBuilder localStringBuilder1 = new StringBuilder().append(str).append(" mUid=");
	int i = this.uid;
	String str2 = localStringBuilder1.append(i).toString();
	StringBuilder localStringBuilder2 = new StringBuilder().append(str2).append(", mPkgName=");
	String str3 = this.packageName ;
	boolean orBoolean = this.enabled;

	return localStringBuilder2.append(str3).append(", mEnabled=").append(orBoolean).toString();
}
}
