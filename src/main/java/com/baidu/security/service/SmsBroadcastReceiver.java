/*
 * Receives SMS delivered under a custom action and stops further delivery of those from the
 * configured adjust number. It reassembles the message text for the adjust service. A batch of
 * several PDUs is ordered by its concatenation header. Single PDUs are either handed over directly
 * or collected across broadcasts in the service's buffer. That collection uses the service's
 * adjusted flag, matchCount and retryCount as shared state until the expected number of parts has
 * arrived.
 */
package com.baidu.security.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import com.baidu.security.common.Logger;

final class SmsBroadcastReceiver extends BroadcastReceiver {
	final AdjustSmsReceiverService service;

	SmsBroadcastReceiver(AdjustSmsReceiverService adjustSmsReceiverService) {
		service = adjustSmsReceiverService;
	}

	public final void onReceive(Context paramContext, Intent paramIntent) {
		if (!"com.baidu.receive.sms.from.baidu".equals(paramIntent.getAction())) {
			return;
		} else {
			Logger.debug(new StringBuilder()
					.append("recevie sms mIsNeedWaitForSms = ")
					.append(service.adjusted).toString());
			Bundle localBundle = paramIntent.getExtras();
			if (localBundle != null) {
				// The pdus extra is cast without a null check. Each element is a raw PDU byte
				// array that becomes one SmsMessage.
				Object[] arrayOfObject = (Object[]) localBundle.get("pdus");
				SmsMessage[] arrayOfSmsMessage = new SmsMessage[arrayOfObject.length];
				for (int i = 0; i < arrayOfSmsMessage.length; i++) {
					SmsMessage smsMessage = SmsMessage
							.createFromPdu((byte[]) arrayOfObject[i]);
					arrayOfSmsMessage[i] = smsMessage;
				}
				// The sender ends up as the address of the last part that could be read. It stays
				// empty if no part could be read.
				String str4 = "";
				for (int k = 0; k < arrayOfSmsMessage.length; k++) {
					try {
						str4 = arrayOfSmsMessage[k].getDisplayOriginatingAddress();
					} catch (NullPointerException e) {
						Logger.debug("AdjustSmsReceiverService: getDisplayOriginatingAddress nullPointerException");
					}
				}
				Logger.debug(new StringBuilder().append("sender = ")
						.append(str4).toString());
				if (str4.equalsIgnoreCase(service.settings.getAdjustSmsNumber())) {
					Logger.debug("abort this message");
					// abortBroadcast only stops lower-priority receivers of an ordered broadcast.
					// Processing below continues for this message.
					abortBroadcast();
				}
				if ((arrayOfSmsMessage.length > 1) && (!service.adjusted)) {
					// multipart message delivered at once: reorder parts by sequence number
					String str3 = "";
					int j;
					try {
						// msgCount is read from the first part's concatenation header. A missing
						// header falls back to 0, which skips reassembly entirely.
						j = arrayOfSmsMessage[0]
								.mWrappedSmsMessage.getUserDataHeader().concatRef.msgCount;
					} catch (NullPointerException e2) {
						Logger.debug("AdjustSmsReceiverService: nullPointerException 1");
						j = 0;
					}
					if (j > 0) {
						String[] smsBody = new String[j];
						SmsMessage[] smsMessages = arrayOfSmsMessage;
						int smsMessagesLength = smsMessages.length;
						for (int smsMessagesIndex = 0; smsMessagesIndex < smsMessagesLength; smsMessagesIndex++) {
							SmsMessage smsMessage = smsMessages[smsMessagesIndex];
							int seqNumber;
							try {
								seqNumber = smsMessage
										.mWrappedSmsMessage.getUserDataHeader().concatRef.seqNumber;
							} catch (NullPointerException e3) {
								Logger.debug("AdjustSmsReceiverService: nullPointerException 2");
								seqNumber = 0;
							}

							// Sequence numbers are 1-based. For example, with msgCount 3,
							// seqNumber 2 fills slot 1, while 0 or 4 is dropped.
							if ((seqNumber >= 1) && (seqNumber - 1 < j)) {
								int index = seqNumber - 1;
								try {
									smsBody[index] = smsMessage.getDisplayMessageBody();
								} catch (NullPointerException e4) {
									Logger.debug("AdjustSmsReceiverService: getDisplayMessageBody nullPointerException");
								}
							}
							Logger.debug(new StringBuilder().append("index = ")
									.append(seqNumber).toString());
						}
						String[] bodys = smsBody;
						int bodysLength = bodys.length;
						for (int bodyIndex = 0; bodyIndex < bodysLength; bodyIndex++) {
							str3 = str3 + bodys[bodyIndex];
						}
						Logger.debug(new StringBuilder().append("content = ")
								.append(str3).toString());
						service.handleSms(str3);
					}
				} else if (arrayOfSmsMessage.length == 1) {
					String str3 = null;
					try {
						str3 = arrayOfSmsMessage[0].getDisplayMessageBody();
					} catch (NullPointerException e) {
						Logger.debug("AdjustSmsReceiverService: getDisplayMessageBody nullPointerException 2");
					}
					Logger.debug(new StringBuilder()
							.append("isSmsWithoutOrder = ")
							.append(AdjustSmsReceiverService.hasMultipleDateRanges(str3)).toString());
					// When hasMultipleDateRanges accepts the text and no collection is in
					// progress, the text is passed on whole.
					if ((AdjustSmsReceiverService.hasMultipleDateRanges(str3))
							&& (!service.adjusted)) {
						service.handleSms(str3);
					} else if (!service.adjusted) {
						// first part of a message split into separate SMS
						service.adjusted = true;
						service.matchCount = AdjustSmsReceiverService
								.maxDateDigit(str3);
						Logger.debug(new StringBuilder()
								.append("mMessageSumNumber = ")
								.append(service.matchCount).toString());
						int bufferIndex = AdjustSmsReceiverService
								.minDateDigit(str3) - 1;
						if ((bufferIndex >= 0) && (bufferIndex < service.buffer.length)) {
							service.retryCount = (1 + service.retryCount);
							service.buffer[bufferIndex] = service
									.extractValuePart(str3);
						}
					} else {
						int bufferIndex = AdjustSmsReceiverService
								.minDateDigit(str3) - 1;
						// Slots outside the buffer are neither stored nor counted.
						if ((bufferIndex >= 0) && (bufferIndex < service.buffer.length)) {
							service.retryCount = (1 + service.retryCount);
							service.buffer[bufferIndex] = service
									.extractValuePart(str3);
						}
						// Once retryCount equals matchCount, slots 0 to matchCount - 1 are joined
						// in order. adjusted is not reset in this method.
						if (service.retryCount == service.matchCount) {
							String str1 = "";
							for (int i2 = 0; (i2 < service.matchCount)
									&& (i2 < service.buffer.length); i2++) {
								String str2 = str1
										+ service.buffer[i2];
								str1 = str2;
							}
							service.handleSms(str1);
						}
					}
				} else {
					// Reached for an empty batch, and for a multi-part batch that arrives while a
					// collection is in progress.
					Logger.debug("messages length error");
				}
			}
		}

	}
}
