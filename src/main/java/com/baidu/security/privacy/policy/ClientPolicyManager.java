/*
 * Client for a policy service on localhost port 1235, through which policies, rules, prompt
 * records and auto-launch settings are read and written. Each request is a UidMessage holding a
 * 16-bit request code, often followed by a serialized object written with
 * writeLengthPrefixedBytes. sendRequest opens a connection, runs exchange and closes it, and
 * exchange picks the reply class from the reply's first byte; reply payloads are then read in
 * order from the ResponseMessage. A static lock serializes the methods that take it, while getMode
 * and getAutoLaunchSettings send without it.
 */
package com.baidu.security.privacy.policy;

import android.util.Log;

import com.baidu.security.privacy.PacketBuffer;
import com.baidu.security.privacy.SocketClient;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class ClientPolicyManager {
	/**
	 * Static, so requests from separate instances in one process are serialized too.
	 */
	private static final Object lock;

	static {
		lock = new Object();
	}

	/**
	 * Uses a new connection per request; returns null when connecting fails or exchange yields no
	 * reply.
	 */
	private PacketBuffer sendRequest(UidMessage paramUidMessage) {
		PacketBuffer localPacketBuffer = null;
		SocketClient localSocketClient = SocketClient.connect(
				"localhost", 1235);
		if (localSocketClient != null) {
			localPacketBuffer = exchange(localSocketClient, paramUidMessage);
			localSocketClient.close();
		}
		return localPacketBuffer;
	}

	/**
	 * Sends the request bytes and waits for one reply. Returns null if sending fails, the reply is
	 * null or empty, or its first byte is not 0, 1 or 2. Byte 0 wraps the full reply in a plain
	 * PacketBuffer, 1 in a UidMessage and 2 in a ResponseMessage.
	 */
	private PacketBuffer exchange(SocketClient paramSocketClient,
			UidMessage paramUidMessage) {
		Object localObject = null;
		if (paramSocketClient.send(paramUidMessage.toByteArray())) {
			byte[] arrayOfByte = paramSocketClient.receive();
			// the first byte selects the message type
			if ((arrayOfByte != null) && (arrayOfByte != null)
					&& (arrayOfByte.length > 0))
				switch (arrayOfByte[0]) {
				case 0:
					localObject = new PacketBuffer();
					((PacketBuffer) localObject).wrap(arrayOfByte, arrayOfByte.length);
					break;
				case 2:
					localObject = new ResponseMessage();
					((ResponseMessage) localObject).wrap(arrayOfByte, arrayOfByte.length);
					break;
				case 1:
					localObject = new UidMessage();
					((UidMessage) localObject).wrap(arrayOfByte, arrayOfByte.length);
					break;
				}
		}

		return (PacketBuffer) localObject;
	}

	/**
	 * Success means a ResponseMessage with a nonzero result code; a null reply or any other class
	 * is a failure. Example: result byte 0 gives false and 1 gives true.
	 */
	private static boolean isSuccess(PacketBuffer paramPacketBuffer) {
		int i = 0;
		if (paramPacketBuffer != null)
			if ((paramPacketBuffer instanceof ResponseMessage))
				i = ((ResponseMessage) paramPacketBuffer).getResultCode() == 0 ?0:1 ;

		return i==1?true:false;
	}

	/**
	 * Request 13 with the uid. The reply carries a policy byte block, a 16-bit rule count and that
	 * many rule blocks, each parsed from its own buffer and attached to the policy. Returns null
	 * on connection failure, on no reply or on result code 0.
	 */
	public final Policy getPolicy(int paramInt) {
		Policy localPolicy = null;
		synchronized (ClientPolicyManager.lock) {
			SocketClient localSocketClient = SocketClient.connect(
					"localhost", 1235);


			if (localSocketClient==null) {
				return localPolicy;
			}
			// The request itself goes over sendRequest's own connection; the one opened above is
			// only checked and then closed in finally.
			try {
				UidMessage localUidMessage = new UidMessage(13);
				localUidMessage.writeInt(paramInt);
				ResponseMessage localResponseMessage = (ResponseMessage) sendRequest(localUidMessage);
				// getResultCode rewinds and leaves the read position just past the result byte, so
				// the payload reads must come after it.
				if (localResponseMessage == null || localResponseMessage.getResultCode() == 0) {
					return localPolicy;
				}

				{
					byte[] arrayOfByte1 = localResponseMessage.readBytes();
					localPolicy = new Policy();
					localPolicy.fromMessage(new PacketBuffer(arrayOfByte1, arrayOfByte1.length));
					int i = localResponseMessage.readShort();
					for (int j = 0; j < i; j++) {
						byte[] arrayOfByte2 = localResponseMessage.readBytes();
						Rule localRule = new Rule();
						localRule.fromMessage(new PacketBuffer(arrayOfByte2,arrayOfByte2.length ));
						localRule.setParent(localPolicy);
						localPolicy.addRule(localRule);
					}
				}
			} finally {
				localSocketClient.close();
			}
		}
		return localPolicy;
	}

	/**
	 * Request 1 over a single connection. Returns null if connecting fails or the reply is missing
	 * or not a ResponseMessage, and an empty list when the result code is 0. Otherwise it returns
	 * one Policy per entry, each followed in the reply by its own 16-bit rule count and rule
	 * blocks.
	 */
	public final List getPolicies() {
		LinkedList localLinkedList=null;
		synchronized (ClientPolicyManager.lock) {
			SocketClient localSocketClient = SocketClient.connect(
					"localhost", 1235);
			if (localSocketClient == null) {
				return localLinkedList;
			}
			PacketBuffer localPacketBuffer = exchange(localSocketClient, new UidMessage(1));
			if (localPacketBuffer == null || !(localPacketBuffer instanceof ResponseMessage)) {
				localSocketClient.close();
				return localLinkedList;

			}
			localLinkedList = new LinkedList();
			ResponseMessage localResponseMessage = (ResponseMessage)localPacketBuffer;

			if ((localResponseMessage.getResultCode() ==0)) {
				localSocketClient.close();
				return localLinkedList;

			}

			int i = localResponseMessage.readShort();
			Log.d("ClientPolicyManager", "ClientPolicyManager.getPolicies(), policyCount="
					+ i);
			for (int j = 0; j < i; j++) {
				Log.d("ClientPolicyManager", "read policy " + j);
				byte[] arrayOfByte1 = localResponseMessage.readBytes();
				Policy localPolicy = new Policy();
				localPolicy.fromMessage(new PacketBuffer(arrayOfByte1,arrayOfByte1.length ));
				localLinkedList.add(localPolicy);
				Log.d("ClientPolicyManager", "policy: " + localPolicy.toString());
				int k =localResponseMessage.readShort();

				for (int m = 0; m < k; m++) {
					byte[] arrayOfByte2 = localResponseMessage.readBytes();
					Rule localRule = new Rule();
					localRule.fromMessage(new PacketBuffer(arrayOfByte2, arrayOfByte2.length));
					localRule.setParent(localPolicy);
					localPolicy.addRule(localRule);
				}

			}
			localSocketClient.close();

		}

		return localLinkedList;
	}

	/**
	 * Request 18 carries an AutoLaunchSetting for this package and uid, built with enabled false.
	 */
	public final boolean setAutoLaunchApp(String paramString, int paramInt) {

		synchronized (ClientPolicyManager.lock) {
			UidMessage localUidMessage = new UidMessage(18);
			PacketBuffer localPacketBuffer = new AutoLaunchSetting(
					paramString, paramInt, false).toMessage();
			localUidMessage.writeLengthPrefixedBytes(localPacketBuffer.toByteArray(),
					localPacketBuffer.getLength());
			PacketBuffer localPacketBuffer2 = sendRequest(localUidMessage);
			return isSuccess(localPacketBuffer2);
		}
	}

	/**
	 * Request 17 carries the given setting as it is, enabled flag included.
	 */
	public final boolean saveAutoLaunchSetting(AutoLaunchSetting paramAutoLaunchSetting) {
		synchronized (ClientPolicyManager.lock) {
			UidMessage localUidMessage = new UidMessage(17);
			PacketBuffer localPacketBuffer = paramAutoLaunchSetting
					.toMessage();
			localUidMessage.writeLengthPrefixedBytes(localPacketBuffer.toByteArray(),
					localPacketBuffer.getLength());
			PacketBuffer localPacketBuffer2 = sendRequest(localUidMessage);
			return isSuccess(localPacketBuffer2);
		}
	}

	/**
	 * Request 3 sends only the policy's uid and trusted byte; its rules are not included.
	 */
	public final boolean updatePolicy(Policy paramPolicy) {
		synchronized (ClientPolicyManager.lock) {
			UidMessage localUidMessage = new UidMessage(3);
			PacketBuffer localPacketBuffer = paramPolicy.toMessage();
			localUidMessage.writeLengthPrefixedBytes(localPacketBuffer.toByteArray(),
					localPacketBuffer.getLength());

			PacketBuffer localPacketBuffer2 = sendRequest(localUidMessage);
			return isSuccess(localPacketBuffer2);
		}
	}

	public final boolean recordPrompt(PromptRecord paramPromptRecord) {
		synchronized (ClientPolicyManager.lock) {
			UidMessage localUidMessage = new UidMessage(20);
			PacketBuffer localPacketBuffer = paramPromptRecord.toMessage();
			localUidMessage.writeLengthPrefixedBytes(localPacketBuffer.toByteArray(),
					localPacketBuffer.getLength());

			PacketBuffer localPacketBuffer2 = sendRequest(localUidMessage);
			return isSuccess(localPacketBuffer2);
		}
	}

	/**
	 * Request 4. Writes the rule's fields in the order Rule.fromMessage reads them, using the
	 * attached parent's uid in place of parentUid when a parent is set.
	 */
	public final boolean updateRule(Rule paramRule) {
		synchronized (ClientPolicyManager.lock) {
			UidMessage localUidMessage = new UidMessage(4);
			PacketBuffer localPacketBuffer = new PacketBuffer();
			localPacketBuffer.writeInt(paramRule.id);
			if (paramRule.parent != null)
				localPacketBuffer.writeInt(paramRule.parent.uid);
			else
				localPacketBuffer.writeInt(paramRule.parentUid);
			localPacketBuffer.writeInt(paramRule.callerUid);
			localPacketBuffer.writeString(paramRule.calleeClass);
			localPacketBuffer.writeInt(paramRule.code);
			// Only the low 8 bits of matchedResult are sent; for example, 257 arrives as 1.
			localPacketBuffer.writeByte((byte) paramRule.matchedResult);
			localPacketBuffer.writeInt(paramRule.actionType);
			localUidMessage.writeLengthPrefixedBytes(localPacketBuffer.toByteArray(),localPacketBuffer.getLength());
			PacketBuffer localPacketBuffer2 = sendRequest(localUidMessage);
			return isSuccess(localPacketBuffer2);
		}
	}

	/**
	 * Request 6 sends the same uid and trusted header as updatePolicy.
	 */
	public final boolean deletePolicy(Policy paramPolicy) {
		synchronized (ClientPolicyManager.lock) {
			UidMessage localUidMessage = new UidMessage(6);
			PacketBuffer localPacketBuffer = paramPolicy.toMessage();
			localUidMessage.writeLengthPrefixedBytes(localPacketBuffer.toByteArray(), localPacketBuffer.getLength());
			PacketBuffer localPacketBuffer2 = sendRequest(localUidMessage);
			return isSuccess(localPacketBuffer2);
		}
	}

	/**
	 * Request 22; returns the int after the result code, or -1 when there is no reply or the
	 * result code is 0.
	 */
	public final int getMode() {

		int i = -1;
		ResponseMessage localResponseMessage =
				(ResponseMessage) sendRequest(new UidMessage(22));
		if ((localResponseMessage != null)
				&& (localResponseMessage.getResultCode() != 0)) {
			i = localResponseMessage.readInt();
		}
		return i;
	}

	/**
	 * Request 15; returns an empty list, never null, when there is no reply or the result code is
	 * 0, so callers can iterate it directly.
	 */
	public final List getAutoLaunchSettings() {
		ResponseMessage localResponseMessage = (ResponseMessage) sendRequest(new UidMessage(15));
		List localList = new ArrayList();
		if (localResponseMessage != null && !(localResponseMessage.getResultCode() == 0)) {

			int i = localResponseMessage.readShort();

			Log.d("ClientPolicyManager", i + " AutoLaunchSetting read");
			for (int j = 0; j < i; j++) {

				byte[] arrayOfByte = localResponseMessage.readBytes();

				AutoLaunchSetting localAutoLaunchSetting = new AutoLaunchSetting();

				localAutoLaunchSetting.fromMessage(new PacketBuffer(arrayOfByte,
						arrayOfByte.length));

				localList.add(localAutoLaunchSetting);

			}

		}
		return localList;

	}
}
