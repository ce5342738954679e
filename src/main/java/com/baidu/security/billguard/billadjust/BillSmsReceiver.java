/*
 * Receives the "com.baidu.receive.sms.from.baidu.bill" broadcast carrying SMS PDUs and assembles
 * the bill reply text for BillAdjustSmsReceiverService.handleSms. It also stops further delivery
 * of messages from the configured adjust number. A multi-PDU delivery is reordered by the
 * concatenation header's sequence numbers. A single-PDU delivery is either handled at once or
 * stored in the service's pendingParts as one of a numbered series until count parts have arrived.
 * The service's handled, count, retryCount and pendingParts fields carry that series across
 * broadcasts.
 */
package com.baidu.security.billguard.billadjust;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.baidu.security.common.Logger;

final class BillSmsReceiver extends BroadcastReceiver {
    final BillAdjustSmsReceiverService service;

    BillSmsReceiver(BillAdjustSmsReceiverService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if ("com.baidu.receive.sms.from.baidu.bill".equals(intent.getAction())) {
            Logger.debug("recevie sms mIsNeedWaitForSms = " + service.handled);

            Bundle bundle = intent.getExtras();
            SmsMessage[] message = null;

            if (bundle != null) {
                // Each entry of the "pdus" extra is decoded into one SmsMessage, in order.
                Object[] pdus = (Object[]) bundle.get("pdus");
                message = new SmsMessage[pdus.length];
                for (int i = 0; i < message.length; i++) {
                    message[i] = SmsMessage
                            .createFromPdu((byte[]) pdus[i]);
                }
                String sender = "";
                // The sender kept is that of the last PDU. A part whose address lookup throws
                // leaves the previous value, and the value stays "" if none succeeds.
                for (SmsMessage currentMessage : message) {
                    try {
                        sender = currentMessage
                                .getDisplayOriginatingAddress();
                    } catch (NullPointerException e) {
                        Logger.debug("getDisplayOriginatingAddress null 1");
                    }
                }
                Logger.debug("sender = " + sender);
                // A case-insensitive match on the configured adjust number calls abortBroadcast,
                // which stops lower-priority receivers of an ordered broadcast. The assembly below
                // still runs, and it runs for every sender.
                if (sender.equalsIgnoreCase(service.settings.getAdjustSmsNumber())) {
                    Logger.debug("abort this message");
                    abortBroadcast();
                }
                // Multi-PDU deliveries are assembled only while no numbered series has started
                // (handled is false).
                if (message.length > 1 && !service.handled) {
                    int mSmsNumber = 0;
                    try {
                        // msgCount from the first part's concatenation header sizes the buffer. If
                        // any link in that chain is null it stays 0 and nothing is handled.
                        mSmsNumber = message[0].mWrappedSmsMessage
                                .getUserDataHeader().concatRef.msgCount;
                    } catch (NullPointerException e) {
                        Logger.debug("nullPointerException 2");
                    }
                    if (mSmsNumber > 0) {
                        String tempBodys[] = new String[mSmsNumber];
                        int index = 0;
                        for (SmsMessage currentMessage : message) {
                            try {
                                // seqNumber is 1-based. For example, msgCount 3 with parts
                                // numbered 2, 1, 3 fills slots 1, 0, 2.
                                index = currentMessage.mWrappedSmsMessage
                                        .getUserDataHeader().concatRef.seqNumber;
                            } catch (NullPointerException e) {
                                Logger.debug("mWrappedSmsMessage null");
                            }
                            if (index - 1 < mSmsNumber) {
                                try {
                                    tempBodys[index - 1] = currentMessage
                                            .getDisplayMessageBody();
                                } catch (NullPointerException e) {
                                    Logger.debug("getDisplayMessageBody null 3");
                                }

                            }
                            Logger.debug("index = " + index);
                        }
                        // Parts are joined in slot order; by Java string concatenation a slot
                        // never filled contributes the text "null".
                        String messageBody = "";
                        for (String body : tempBodys) {
                            messageBody = messageBody + body;
                        }
                        service.handleSms(messageBody);
                    }

                } else if (message.length == 1) {

                    String messageBody = null;
                    try {
                        messageBody = message[0].getDisplayMessageBody();
                    } catch (NullPointerException e) {
                        Logger.debug("getDisplayMessageBody null 4");
                    }

                    Logger.debug("isSmsWithoutOrder = "
                            + BillAdjustSmsReceiverService.isNotSingleDateRange(messageBody));
                    // isNotSingleDateRange decides whether this message is handled on its own.
                    // Otherwise it belongs to a series where getSmallerDate gives its 1-based
                    // position and getLargerDate, read from the first such message, gives the
                    // number expected.
                    if (BillAdjustSmsReceiverService.isNotSingleDateRange(messageBody)
                            && !service.handled) {
                        service.handleSms(messageBody);
                    } else {
                        if (!service.handled) {
                            // 第一次收到合适的短信
                            service.handled = true;
                            // 根据收到的第一条信息中大的时间算出总共有多少条短信
                            service.count = BillAdjustSmsReceiverService
                                    .getLargerDate(messageBody);
                            Logger.debug("mMessageSumNumber = "
                                    + service.count);

                            // 此时至少收到了一条短信
                            service.retryCount++;
                            // 存储每条信息的Body
                            service.pendingParts[BillAdjustSmsReceiverService
                                    .getSmallerDate(messageBody) - 1] = service
                                    .extractBillText(messageBody);

                        } else {
                            // Later parts are stored by position, and once retryCount reaches
                            // count, slots 0 to count-1 are joined and handled. For example, with
                            // count 3 the first message sets retryCount to 1, and the next two
                            // raise it to 3 and trigger handleSms.
                            service.retryCount++;
                            service.pendingParts[BillAdjustSmsReceiverService
                                    .getSmallerDate(messageBody) - 1] = service
                                    .extractBillText(messageBody);
                            if (service.retryCount == service.count) {
                                String billContent = "";
                                for (int i = 0; i < service.count; i++) {
                                    billContent = billContent
                                            + service.pendingParts[i];
                                }
                                service.handleSms(billContent);
                            }
                        }
                    }
                } else {
                    // Reached by a bundle with no PDUs, or with several while a series is in
                    // progress.
                    Logger.debug("messages length error");
                }

            }
        }
    }
}
