/*
 * Parses, on an AsyncTask background thread, the raw WAP push bytes from an intent's data extra
 * with WapPushParser, and stores the title and content as one filter record in SmsPhoneFilterDb.
 * Only the first intent passed to execute is read.
 */
package com.baidu.security.reveiver;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.background.communication.WapPushParser;
import com.baidu.security.common.Logger;
import com.baidu.security.database.SmsPhoneFilterDb;

/**
 * @Description: wap push解析
 */

final class WapPushParseTask extends
		AsyncTask<Intent, Void, Void> {
	final SMSReceiver receiver;
	private Context context;

	public WapPushParseTask(SMSReceiver receiver, Context c) {
		this.receiver = receiver;
		this.context = c;
	}

	private Void parseWapPush(Intent... intent) {
		byte[] pduBytes = intent[0].getByteArrayExtra("data");
		// get wbxml data (wap-push)
		byte[] pushDataBytes = null;
		// Any exception from parsing or from the database insert is caught and only logged, so a
		// push that fails to parse leaves no record.
		try {
			pushDataBytes = pduBytes;
			WapPushParser parser = new WapPushParser(pushDataBytes);
			Logger.debug("WapPush Parser title: " + parser.getTitle());
			Logger.debug("WapPush Parser content: "
					+ parser.getContent());
			SmsPhoneFilterDb db = SmsPhoneFilterDb.getInstance(context);
			Logger.debug("Arvid smsReceiver 134");
			// The title and content are joined with a single space into the stored text, with
			// WAP-PUSH as the sender label and the current time as the timestamp.
			db.insertFilterRecord(new BlackWhiteItem(0, 0, "WAP-PUSH",
					System.currentTimeMillis(), 7, parser.getTitle() + " "
							+ parser.getContent(), ""));

		} catch (Exception e) {
			Logger.debug("WapPush Parser Wbxml exception");
		}
		// The task produces no result value, so null is returned.
		return null;
	}

	@Override
	protected final Void doInBackground(Intent... intent) {
		return parseWapPush(intent);
	}
}
