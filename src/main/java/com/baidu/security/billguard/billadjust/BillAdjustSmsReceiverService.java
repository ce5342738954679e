/*
 * Runs one SMS-based bill check. onCreate registers receivers for send and delivery results and
 * for the reply. onStartCommand reads the carrier number, request text and parsing templates from
 * AppPrefs, sends the request SMS and queues a three-minute delayed message on a background
 * HandlerThread. A reply body goes through handleSms, which rejects it if it holds any phrase
 * loaded from XML; otherwise matchBillTotal extracts an amount with the common or special template
 * and stores it through modifyMonthlyBill. handleSms, handleTimeout and the empty-settings path
 * each end in stopSelf, and onDestroy releases the receivers, looper and in-progress flags.
 */
package com.baidu.security.billguard.billadjust;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.telephony.SmsManager;

import com.baidu.security.R;
import com.baidu.security.common.AlarmScheduler;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.prefs.AppPrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BillAdjustSmsReceiverService extends Service {

	/**
	 * Static and process-wide: true from onStartCommand until onDestroy.
	 */
	public static boolean isRunning = false;

	Context appContext;
	AppPrefs settings;
	private String smsTemplateCommon;
	private String smsTemplateSpecial;
	/**
	 * Selects the template branch in matchBillTotal; it is reloaded from AppPrefs on each start.
	 */
	private boolean useCommon = true;
	/**
	 * False only when the special template is selected but empty; handleSms then skips parsing and
	 * reports failure directly.
	 */
	private boolean useUselessFilter;
	private ServiceHandler handler;
	private Looper looper;
	private int specialTemplateCount;
	private final int state = 0x00;


	boolean handled = false;
	String[] pendingParts = new String[10];
	int count = 0;
	int retryCount = 0;
	/**
	 * Phrases loaded once in onCreate; a reply that contains any of them as a substring is treated
	 * as not a bill.
	 */
	ArrayList<String> uselessMessages = new ArrayList<String>();

	// 发送短信的监听广播
	private BroadcastReceiver sendReceiver = new SendResultReceiver(this);
	// 接收账单短信的监听广播
	private BroadcastReceiver billReceiver = new BillSmsReceiver(this);


	/**
	 * Stores the parsed amount as the month bill with a success timestamp. The toast appears only
	 * for a non-periodic check. The first success also sets the adjust period to 24, marks it as
	 * changed so this block runs once, and reschedules the period alarm.
	 */
	private void modifyMonthlyBill(float amt) {
		Logger.debug("modifyMonthlyBill value = " + amt);
		if (!BillAdjustFlags.adjustPeriod) {
			CommonUtils.showToast(appContext,
					appContext.getString(R.string.bill_toast_adjust_success) + amt
							+ appContext.getString(R.string.bill_toast_adjust_success_rmb));
		}
		settings.setMonthBill(amt);
		settings.setBillAdjustSuccessTime(System.currentTimeMillis());

		if (!settings.isBillAdjustPeriodChange()) {
			Logger.debug("adjust bill first time , set alarm");
			settings.setAdjustPeriodBill(24);
			settings.setBillAdjustPeriodChange(true);
			AlarmScheduler.resetBillPeriod(appContext);
		}
	}


	/**
	 * Walks the pull-parser events of R.xml.uselessmessage and collects the first attribute of
	 * each text start tag. A parse or IO error ends the walk, and entries read so far are kept.
	 */
	private void loadUselessMessages(Context context) {
		XmlResourceParser xrp = context.getResources().getXml(R.xml.uselessmessage);
		try {
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				switch (xrp.getEventType()) {
				case XmlPullParser.START_TAG:
					if ("text".equals(xrp.getName())) {
						uselessMessages.add(xrp.getAttributeValue(0));
					}
					break;
				default:
					break;
				}
				xrp.next();
			}
		} catch (XmlPullParserException e) {
			return;
		} catch (IOException e) {
			return;
		}
	}

	/**
	 * Counts non-overlapping digit-separator-digit matches, where the separator is '/', backslash
	 * or '-'. It returns false only for exactly one match, so "1/2" gives false and "1/2 3/4"
	 * gives true.
	 */
	public static boolean isNotSingleDateRange(String messagesBody) {
		// 依据正则判断Messages中是否只有一个"数字/数字"样式的日期
		Pattern pattern = Pattern.compile("\\d[/\\\\-]\\d");
		Matcher matcher = pattern.matcher(messagesBody);
		int count = 0;
		while (matcher.find()) {
			count++;
		}
		if (1 == count) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Reads only the first match and treats both sides as single digits by subtracting '0' (0x30).
	 * For "3-1" the digits are 3 and 1, so it returns 3. Expects the body to contain such a match.
	 */
	public static int getLargerDate(String messagesBody) {
		// 获取"数字/数字"样式的日期内的最大值
		Pattern pattern = Pattern.compile("\\d[/\\\\-]\\d");
		Matcher matcher = pattern.matcher(messagesBody);
		String tmp = "";
		if (matcher.find()) {
			tmp = matcher.group();
		}
		int firstNum = tmp.charAt(0) - 0x30;
		int secondNum = tmp.charAt(2) - 0x30;
		if (secondNum < firstNum) {
			return firstNum;
		} else {
			return secondNum;
		}

	}

	/**
	 * Parses the same way as getLargerDate but returns the smaller digit, so "3-1" returns 1;
	 * equal digits return that digit.
	 */
	public static int getSmallerDate(String messagesBody) {

		// 获取"数字/数字"样式的日期内的最小值
		Pattern pattern = Pattern.compile("\\d[/\\\\-]\\d");
		Matcher matcher = pattern.matcher(messagesBody);
		String tmp = "";
		if (matcher.find()) {
			tmp = matcher.group();
		}
		int firstNum = tmp.charAt(0) - 0x30;
		int secondNum = tmp.charAt(2) - 0x30;
		if (secondNum >= firstNum) {
			return firstNum;
		} else {
			return secondNum;
		}

	}


	/**
	 * Every part of the pattern is optional, so find also yields empty matches at other
	 * characters. The result is true only when some match is non-empty, that is, when the text
	 * holds at least one CJK ideograph, ASCII letter or digit. "( " gives false and "Bill(" gives
	 * true.
	 */
	private static boolean containsWordChars(String src) {
		boolean isWord = false;
		Matcher m = Pattern.compile("[\u4e00-\u9fa5]*[a-z]*[A-Z]*[0-9]*").matcher(src);
		while (m.find()) {
			if (!m.group().equals("")) {
				isWord = true;
				break;
			}
		}
		return isWord;
	}

	/**
	 * Parses the bill amount from a reply and passes it to modifyMonthlyBill. If nothing parses,
	 * it flags the SMS info for refresh and posts the failure notification.
	 */
	private void matchBillTotal(String messagesBody) {
		Logger.debug("handleMessageContent mIsUseCommun = " + useCommon);

		boolean match = false;
		if (useCommon) {
			// Common template format: a ';'-separated list of prefix patterns, then '*', then a
			// ';'-separated list of unit patterns that follow the number.
			String [] temp = smsTemplateCommon.split("\\*");
			String [] smsTemplateContent = null;
			smsTemplateContent = temp[0].split(";");
			String [] billNumTemplateContent = temp[1].split(";");
			String residue = messagesBody;
			// Tries prefixes in order until one amount parses. Each prefix hit cuts residue to the
			// text after that match, and the cut carries into later prefixes, so they only search
			// further along.
			for (int i=0; i < smsTemplateContent.length && !match; i++) {
				Pattern pattern = Pattern.compile(smsTemplateContent[i] + "[/s/S]*");
				Matcher matcher = pattern.matcher(residue);
				if (matcher.find()){
					String target = matcher.group();
					int temIndex = residue.indexOf(target);
					residue = residue.substring(target.length() + temIndex, residue.length());
					for (int j = 0; j < billNumTemplateContent.length && !match; j++) {
						// Matches a number (optional leading dot, digits, commas, decimal part,
						// optional spaces) directly followed by the unit; the next pattern then
						// pulls out the number alone.
						pattern = Pattern.compile(" ?\\.?[0-9][0-9]*,*[0-9]*\\.?[0-9]* ?" +
								billNumTemplateContent[j]);
						matcher = pattern.matcher(residue);
						if (matcher.find()){

							target = matcher.group();
							String strAmt = "";
							pattern = Pattern.compile(" ?\\.?[0-9][0-9]*,*[0-9]*\\.?[0-9]* ?");
							matcher = pattern.matcher(target);
							if (matcher.find()){
								strAmt = matcher.group();
							}
							// 匹配成功则修改月账单
							try {
								// Commas are removed before parsing, so "1,234.50" becomes 1234.5.
								// A NumberFormatException leaves match false, so the next unit is
								// tried.
								float amt = Float.parseFloat(strAmt.replace(",", ""));
								modifyMonthlyBill(amt);
								match = true;
							} catch (NumberFormatException e) {
							}
						}
					}
				}

			}
		}
		else {
			// Special template format: ';'-separated entries, each '*'-separated with a type
			// number first. Only type 1 is handled; an unparsable type stays 0 and the entry is
			// skipped.
			String temp[] = smsTemplateSpecial.split(";");
			specialTemplateCount = temp.length;
			for (int i = 0; i < specialTemplateCount && !match; i++) {
				String temSmsContent[] = temp[i].split("\\*");
				int count = 0;
				try {
					count = Integer.parseInt(temSmsContent[0]);
				} catch (NumberFormatException e) {

				}
				switch (count) {
				case 1:
					// Fields after the type come in groups of four. Group j uses field 4j+1 as the
					// text before the number and 4j+2 as the text after it. Seven fields give
					// (7+1)/4 = 2 groups, using fields 1,2 and 5,6.
					int digCount = (temSmsContent.length + 1) / 4;
					float sum = 0;
					String residue = messagesBody;
					int j = 0;
					// Groups must match in order, each search starting after the previous hit.
					// Their amounts are summed, and a group with no match breaks out of the loop.
					for (j = 0; j < digCount; j++) {
						Pattern pattern = Pattern.compile(temSmsContent[j * 4 + 1]
								+ " ?\\.?[0-9][0-9]*,*[0-9]*\\.?[0-9]* ?"
								+ temSmsContent[j * 4 + 2]);
						Matcher matcher = pattern.matcher(residue);
						if (matcher.find()) {

							String temMatchString = matcher.group();
							int temIndex = residue.indexOf(temMatchString);
							residue = residue.substring(temIndex + temMatchString.length(), residue.length());
							
							pattern = Pattern.compile(" ?\\.?[0-9][0-9]*,*[0-9]*\\.?[0-9]* ?");
							matcher = pattern.matcher(temMatchString);
							if (matcher.find()) {
								sum += Float.parseFloat(matcher.group().replace(",", ""));
							}
						}
						else
						{
							break;
						}
					}
					// j reaches digCount only when no group broke out, so a partial sum is never
					// stored.
					if (j >= digCount){
						modifyMonthlyBill(sum);
						match = true;
					}

					break;
				default:
					break;
				}
			}
		}

		if (!match) {
			Logger.debug("bill total match failed mIsAdjustPeriod = " + BillAdjustFlags.adjustPeriod);
			settings.setBillNeedUpdateSmsInfo(true);
			NotificationHelper.showBillAdjustFailNotify(appContext, settings.getBillAdjustSmsNumber(), messagesBody, BillAdjustFlags.adjustPeriod);
		}
	}

	public final void requestStop() {
		Logger.debug("BillAdjustSmsReceiverService handleServiceNeedStop");

		stopSelf();
	}

	/**
	 * Handles one reply body, then stops the service on every path.
	 */
	public final void handleSms(String messagesBody) {
		Logger.debug("BillAdjustSmsReceiverService handleSms");
		// Without a usable template the reply can't be parsed, so it is reported as a failure with
		// the carrier number and the body.
		if (useUselessFilter) {
			boolean useless = false;
			for (int i = 0; i < uselessMessages.size(); i++) {
				Logger.debug("item = " + uselessMessages.get(i));
				if (messagesBody.contains(uselessMessages.get(i))) {
					useless = true;
					break;
				}
			}
			if (!useless) {
				// 处理messasgeBody，获得账单数字
				matchBillTotal(messagesBody);
			} else {

				Logger.debug("ContentUselessMsg bill adjust failed !");
				// 消息中有关键字，提示用户消息未能匹配
				settings.setBillNeedUpdateSmsInfo(true);
				NotificationHelper.showBillAdjustFailNotify(appContext,
						settings.getBillAdjustSmsNumber(), messagesBody, BillAdjustFlags.adjustPeriod);
			}
		} else {
			settings.setBillNeedUpdateSmsInfo(true);
			// 消息模板为空
			NotificationHelper.showBillAdjustFailNotify(appContext,
					settings.getBillAdjustSmsNumber(), messagesBody, BillAdjustFlags.adjustPeriod);
		}
		requestStop();
	}

	/**
	 * Broadcasts service.time.out, an action sendReceiver is registered for in onCreate, then
	 * stops the service.
	 */
	public final void handleTimeout() {
		Logger.debug("BillAdjustSmsReceiverService handleServiceNeedStop timeout");
		Intent intent = new Intent("service.time.out");
		appContext.sendBroadcast(intent);
		stopSelf();
	}


	/**
	 * Cuts the trimmed text around the first digit-separator-digit marker. If the marker is at the
	 * start, it keeps what follows and skips one ')': "1/2)Total 30" gives "Total 30". If word
	 * characters come before the marker, it keeps what precedes and drops one '(': "Bill(1/2)"
	 * gives "Bill". If only punctuation or spaces come before, it keeps what follows, as in the
	 * first case.
	 */
	public final String extractBillText(String text){
		int endIndex;
		int startIndex = 0;
		String originBody = text.trim();
		Pattern pattern = Pattern.compile("\\d[/\\\\-]\\d");
		Matcher matcher = pattern.matcher(text);
		String tmp = "";
		if (matcher.find()) {
			tmp = matcher.group();
		}

		int index = originBody.indexOf(tmp);
		String firstPart = originBody.substring(0, index);

		if (index == 0){
			// 若刚好为0；则依据括号类型选取由何时为后限
			startIndex = tmp.length();
			endIndex = originBody.length();
			if (startIndex < originBody.length() && ')' == originBody.charAt(startIndex)){
				startIndex ++;
			}
		}
		else if (containsWordChars(firstPart)){
				endIndex = index;
				if ( '(' == originBody.charAt(endIndex -1)){
					endIndex = endIndex -1;
				}
			}
		else if (!containsWordChars(firstPart)){
			startIndex = index + tmp.length();
			if (startIndex < originBody.length() && ')' == originBody.charAt(startIndex)){
				startIndex ++;
			}
			endIndex = originBody.length();
		}
		else{
			endIndex = 0;
		}
		return originBody.substring(startIndex, endIndex);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("BillAdjustSmsReceiverService onCreate");
		
		// Handler work runs on a background-priority thread whose looper is quit in onDestroy.
		HandlerThread thread = new HandlerThread("BillAdjustSmsReceiverService", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		looper = thread.getLooper();
		handler = new ServiceHandler(this, looper);
		
		appContext = getApplicationContext();
		//监听消息发送是否成功
		IntentFilter intentFilter = new IntentFilter("message_send");
		intentFilter.addAction("message_delivery");
		intentFilter.addAction("service.time.out");
		// Receivers are registered on the application context, and onDestroy unregisters them from
		// that same context.
		appContext.registerReceiver(sendReceiver, intentFilter);

		//监听回执短信
		IntentFilter bill_intentFilter = new IntentFilter("com.baidu.receive.sms.from.baidu.bill");
		appContext.registerReceiver(billReceiver, bill_intentFilter);

		// Android calls onCreate before onStartCommand, so settings exists when onStartCommand
		// reads it.
		settings = new AppPrefs(appContext);

		loadUselessMessages(appContext);
	}

	@Override
	public void onDestroy() {
		Logger.debug("BillAdjustSmsReceiverService onDestroy");
		super.onDestroy();

		// Clearing isRunning and BillAdjustFlags.adjusting here means every stop path releases the
		// in-progress state that BillReceiver checks before it starts another check.
		looper.quit();

		//反注册监听广播
		appContext.unregisterReceiver(sendReceiver);
		appContext.unregisterReceiver(billReceiver);
		isRunning = false;
		BillAdjustFlags.adjusting = false;
		// 发送处理完毕的广播
		Intent intent = new Intent("com.baidu.app.adjust.finish.bill");
		appContext.sendBroadcast(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("BillAdjustSmsReceiverService onStartCommand");
		isRunning = true;
		Message msg = handler.obtainMessage();
		// Message 0 fires after 1000*60*3 = 180000 ms (three minutes) on the background handler.
		msg.what = 0;
		long period = 1000 * 60 * 3;
		handler.sendMessageDelayed(msg, period);
		
		String sendNumber = settings.getBillAdjustSmsNumber();
		String sendContent = settings.getBillAdjustSmsContent();

		smsTemplateCommon = settings.getAdjustSmsTemplateCommun();
		smsTemplateSpecial = settings.getAdjustSmsTemplateCommunSpecial();
		useCommon = settings.isUseCommunTemplate();
		int result;
		// A missing number or request text ends the service at once, without sending anything.
		if (sendNumber.equals("") || sendContent.equals("")) {
			Logger.debug("number or content is null");
			requestStop();
			result = super.onStartCommand(intent, flags, startId);
			return result;
		} else {

			Logger.debug("sendNumber = " + sendNumber
					+ " sendContent = " + sendContent
					+ " mSmsTemplateCommun = " + smsTemplateCommon
					+ " mSmsTemplateSpecial = " + smsTemplateSpecial
					+ " mIsUseCommun = " + useCommon);
			// Both PendingIntents broadcast actions that sendReceiver listens for, so it learns
			// the send and delivery results.
			Intent sendIntent = new Intent("message_send");
			PendingIntent sendPi = PendingIntent.getBroadcast(appContext, 0,
					sendIntent, 0);
			Intent deliveryIntent = new Intent("message_delivery");
			PendingIntent deliveryPi = PendingIntent.getBroadcast(appContext, 0,
					deliveryIntent, 0);

			SmsManager smsManager = SmsManager.getDefault();


			smsManager.sendTextMessage(sendNumber, "", sendContent, sendPi, deliveryPi);

			settings.setBillAdjustSendTime(System.currentTimeMillis());
			if (!settings.isUseCommunTemplate() && smsTemplateSpecial.equals("")) {
				useUselessFilter = false;
			} else {
				useUselessFilter = true;
			}

		}
		result = super.onStartCommand(intent, flags, startId);
		return result;
	}
}
