/*
 * Inspects incoming SMS and WAP push broadcasts, but only while the agreement is approved and the
 * app has not exited. A received SMS is assembled from its PDUs into one body and one sender. If a
 * traffic or bill adjust service is waiting for a reply from that sender within three minutes of
 * sending its query, the intent is rebroadcast under an internal action and the original broadcast
 * is aborted. Every SMS then goes through SmsPhoneFilter, which can also abort it. WAP pushes are
 * aborted when interception is enabled, and Service Indication pushes are parsed on a background
 * task.
 */
package com.baidu.security.reveiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.baidu.security.background.communication.SmsPhoneFilter;
import com.baidu.security.billguard.billadjust.BillAdjustSmsReceiverService;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.AdjustSmsReceiverService;

/**
 * 短信接收器 处理接收短信 
 */
public class SMSReceiver extends BootReceiver {

	@Override
	public void onReceive(Context c, Intent intent) {
		AppPrefs prefs = new AppPrefs(c);
		if (prefs.isUserApproveAgreement() && !prefs.isExistApp()) {
			String action = intent.getAction();
			if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
				String body = "";
				String from = "";
				Bundle bundle = intent.getExtras();
				Object[] pdus = null;
				if (bundle != null) {
					pdus = (Object[]) bundle.get("pdus");
					if (pdus != null) {
						// Each PDU is one segment of a message that may span several parts; the
						// bodies are joined in PDU order, while the sender is taken from the last
						// segment.
						SmsMessage[] messages = new SmsMessage[pdus.length];
						for (int i = 0; i < messages.length; i++) {
							messages[i] = SmsMessage
									.createFromPdu((byte[]) pdus[i]);
						}

						for (SmsMessage sms : messages) {
							try {
                                body += sms.getDisplayMessageBody();
							} catch (NullPointerException e) {
								Logger.debug("SMS_RECEIVED: getDisplayMessageBody nullPointerException");
							}

                            try {
                                from = sms.getDisplayOriginatingAddress();
                            } catch (NullPointerException e) {
                                Logger.debug("SMS_RECEIVED: getDisplayOriginatingAddress nullPointerException");
                            }
						}

						Logger.debug("SMS_RECEIVED: " + body + ", " + from);

						prefs = new AppPrefs(c);
						Logger.debug("traffic adjust running = "
								+ AdjustSmsReceiverService.running
								+ "\n bill adjust running = "
								+ BillAdjustSmsReceiverService.isRunning
								+ "\n traffic delta = "
								+ (System.currentTimeMillis() - prefs
								.getTrafficAdjustSendTime())
								+ "\n bill delta = "
								+ (System.currentTimeMillis() - prefs
								.getBillAdjustSendTime()));
						// 180000 ms is three minutes, so a reply sent at time t is only matched
						// until t + 180000; the sender must also equal the stored adjust number.
						if (AdjustSmsReceiverService.running
								&& from.equals(prefs.getAdjustSmsNumber())
								&& (prefs.getTrafficAdjustSendTime() + 180000L > System
										.currentTimeMillis())) {// traffic adjust sms number check
							Logger.debug("send broastcast to traffic");
							// 需要通知adjust获取到短信
							intent.setAction("com.baidu.receive.sms.from.baidu");
							c.sendBroadcast(intent);
							// Stops lower-priority receivers of the ordered broadcast from seeing
							// the adjust reply.
							abortBroadcast();
						} else if (BillAdjustSmsReceiverService.isRunning
								&& from.equals(prefs.getBillAdjustSmsNumber())
								&& (prefs.getBillAdjustSendTime() + 180000L > System
										.currentTimeMillis())) {
							Logger.debug("send broastcast to bill");
							intent
									.setAction("com.baidu.receive.sms.from.baidu.bill");
							c.sendBroadcast(intent);
							abortBroadcast();
						}
						// The filter runs even after an adjust match, so abortBroadcast can be
						// called twice for the same message.
						SmsPhoneFilter filter = new SmsPhoneFilter(c);
						boolean intercept = filter.isSmsIntercept(from, body);
						if (intercept) {
							abortBroadcast();
							Logger.debug("SMS_RECEIVED abortBroadcast is called");
						}
					}
				}
			} else if (action.equals("android.provider.Telephony.WAP_PUSH_RECEIVED")) {
				Logger.debug("WAP_PUSH received!");
				if (prefs.isHarassInterceptEnable()
						&& prefs.isInterceptWapPush()) {
					// 禁止广播
					abortBroadcast();
					Logger.debug("WAP_PUSH abortBroadcast is called");

					// Only Service Indication pushes are parsed and recorded; other pushes are
					// aborted without a record.
					if (intent.getType().equals("application/vnd.wap.sic")) {
						new WapPushParseTask(this, c).execute(intent);
					}
				}
			}
		}
	}	
}
