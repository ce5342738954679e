/*
 * Sends a configured query text message and turns the reply into a corrected monthly data-usage
 * figure. onStartCommand reads the number, content and template from AppPrefs, sends the message
 * with send and delivery pending intents, and queues a three-minute delayed message on a private
 * HandlerThread. handleSms splits the stored template into rules and tries them until one matches
 * the reply, passing the megabyte value it parses to modifyMonthlyUsed, which rebases the stored
 * monthly adjustment and restarts limit checks. A reply that no rule matches raises a failure
 * notification, and handleSms then stops the service. The static date helpers and extractValuePart
 * work on the first digit-slash-digit or digit-dash-digit fragment of a text.
 */
package com.baidu.security.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;

import com.baidu.security.R;
import com.baidu.security.common.AlarmScheduler;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.foreground.traffic.TrafficControlActivity;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.traffic.TrafficUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdjustSmsReceiverService extends Service {

    Context context;
    AppPrefs settings;
    private Looper serviceLooper;
    private AdjustSmsHandler handler;
    /**
     * Static flag that other classes can read: set true in onStartCommand and cleared in
     * onDestroy.
     */
    public static boolean running = false;
    /**
     * Template from AppPrefs: rules are separated by ';' and the fields of each rule by '*', and
     * the first field names the rule kind (1 to 4).
     */
    private String smsTemplate;
    private final int status = 0;
    private int ruleCount; 
    boolean adjusted = false;
    /**
     * Set in onStartCommand from whether the template is empty; handleSms reports failure at once
     * when it is false.
     */
    private boolean hasTemplate = false;
    String[] buffer = new String[10];
    int matchCount = 0;
    int retryCount = 0;
    /**
     * Both receivers are registered on the application context in onCreate and unregistered in
     * onDestroy, so these same instances must be kept for the service's whole life.
     */
    private BroadcastReceiver sendReceiver = new SmsSendResultReceiver(this);
    private BroadcastReceiver deliveryReceiver = new SmsBroadcastReceiver(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    	Logger.debug("onCreate");
        // Worker thread at priority 10, Android's background priority; its looper drives
        // AdjustSmsHandler, which receives the delayed message queued in onStartCommand.
        HandlerThread thread = new HandlerThread("AdjustSmsReceiverService", 10);
        thread.start();
        this.serviceLooper = thread.getLooper();
        this.handler = new AdjustSmsHandler(this, this.serviceLooper);
        context = getApplicationContext();
        // One filter covers the send result, the delivery result and the timeout action, so
        // sendReceiver also gets the broadcast sent by handleServiceNeedStopTimeout.
        IntentFilter filter = new IntentFilter("message_send");
        filter.addAction("message_delivery");
        filter.addAction("service.time.out");
        context.registerReceiver(sendReceiver, filter);
        IntentFilter filter1 = new IntentFilter("com.baidu.receive.sms.from.baidu");
        context.registerReceiver(deliveryReceiver, filter1);
        // The prefs are created here because the platform always calls onCreate before
        // onStartCommand, which reads them at once.
        settings = new AppPrefs(context);
    }
    
    @Override
    public void onDestroy() {
        Logger.debug("onDestroy");
        super.onDestroy();
        // Quitting the looper discards any still-pending delayed message, so the three-minute
        // timer cannot fire after the service has stopped.
        this.serviceLooper.quit();
        context.unregisterReceiver(sendReceiver);
        context.unregisterReceiver(deliveryReceiver);
        // Clears both the static running flags and then announces the end of the adjustment with a
        // broadcast.
        running = false;
        TrafficControlActivity.adjusting = false;
        Intent intent = new Intent("com.baidu.app.adjust.finish");
        context.sendBroadcast(intent);
    }

    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("onStartCommand");
        // The delayed message (what = 0) is queued before the input check, with 3 * 60 * 1000 =
        // 180000 ms of delay, so it is also pending on the early-stop path until onDestroy quits
        // the looper.
        running = true;
        Message msg = this.handler.obtainMessage();
        msg.what = 0;
        this.handler.sendMessageDelayed(msg, 3 * 60 * 1000);

        String sendNumber = settings.getAdjustSmsNumber();
        String sendContent = settings.getAdjustSmsContent();
        smsTemplate = settings.getAdjustSmsTemplate();

        // With an empty number or content no message is sent and the service asks to stop right
        // away.
        if (sendNumber.equals("") || sendContent.equals("")) {
            Logger.debug("number or content is null");
            this.handleServiceNeedStop();
            return super.onStartCommand(intent, flags, startId);
        }

        Logger.debug("sendNumber = " + sendNumber
                + " sendContent = " + sendContent
                + " mSmsTemplate = " + smsTemplate);

        // Request code 0 and flags 0 give broadcast PendingIntents whose results arrive as the
        // message_send and message_delivery actions registered in onCreate.
        Intent sendIntent = new Intent("message_send");
        PendingIntent sendPIntent = PendingIntent.getBroadcast(context, 0,
                sendIntent, 0);
        Intent deliveryIntent = new Intent("message_delivery");
        PendingIntent deliveryPIntent = PendingIntent.getBroadcast(
                context, 0, deliveryIntent, 0);
        SmsManager sm = SmsManager.getDefault();
        sm.sendTextMessage(sendNumber, "", sendContent, sendPIntent,
                deliveryPIntent);
        // The send time is stored before the reply is awaited.
        settings.setTrafficAdjustSendTime(System.currentTimeMillis());

        // The template is read on every start, so an edit in the prefs takes effect on the next
        // query.
        if (smsTemplate.equals("")) {
            hasTemplate = false;
        } else {
            hasTemplate = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public final void handleSms(String message) {
        Logger.debug("handleSms");
        // With a template, each rule is tried against the reply; without one, the else branch
        // below reports failure at once.
        if (hasTemplate) {
            // several rules may be given in one template, separated by ;
            String[] sample = smsTemplate.split(";");
            ruleCount = sample.length;
            boolean totalMatch = false;
            Pattern p = null;
            Matcher m = null;
            int count = 0;
            // The loop stops at the first rule that leaves totalMatch true, so earlier rules take
            // priority over later ones.
            for (int i = 0; i < ruleCount; i++) {
                if (totalMatch) {
                    break;
                }
                // samples[0] is the rule kind; a non-numeric kind becomes 0, which falls to the
                // default case and leaves totalMatch as it was.
                String samples[] = sample[i].split("\\*");
                int cmd = 0;
                try {
                    cmd = Integer.parseInt(samples[0]);
                } catch (NumberFormatException e) {
                    cmd = 0;
                }

                switch (cmd) {
                case 1:
                    // sample1
                    count = (samples.length + 1) / 4;
                    String messageBody = message;
                    totalMatch = true;
                    float v = 0;
                    for (int j = 0; j < count; j++) {
                        // Prefix and suffix are spliced in as regular expressions around a number
                        // pattern that allows a leading dot, digits, comma separators and a
                        // decimal part.
                        p = Pattern.compile(samples[j * 4 + 1]
                                + "\\.?[0-9][0-9]*,*[0-9]*\\.?[0-9]*"
                                + samples[j * 4 + 2]);
                        m = p.matcher(messageBody);
                        if (!m.find()) {
                            totalMatch = false;
                            break;
                        }
                        String matched = m.group();
                        // The body is cut just after the matched text, so each following group is
                        // searched only in the rest of the reply, which keeps groups in template
                        // order.
                        messageBody = messageBody.substring(
                                messageBody.indexOf(matched)
                                + matched.length(),
                                messageBody.length());
                        // The number is pulled out of the matched text again, because the match
                        // also holds the prefix and suffix.
                        p = Pattern.compile("\\.?[0-9][0-9]*,*[0-9]*\\.?[0-9]*");
                        m = p.matcher(matched);
                        if (m.find()) {
                            v += toMegabytes(removeCommas(m.group()), samples[j * 4 + 3]);
                        }
                    }

                    if (totalMatch) {
                        // Values are accepted only from 0 to 1000 * 1024 = 1024000 MB; anything
                        // outside counts as a failed match.
                        if (v >= 0 && v <= 1000 * 1024) {
                            modifyMonthlyUsed(v);
                        } else {
                            totalMatch = false;
                        }
                    }
                    break;
                case 2:
                    // sample2
                    float beforeTotalUsedData = 0;
                    float afterTotalUsedData = 0;
                    // Kind 2 reads groups of eight fields: offsets 1 to 3 give the total amount
                    // and 5 to 7 the remaining amount, and usage is their difference.
                    count = (samples.length + 1) / 8;
                    messageBody = message;
                    float totalValue = 0;
                    totalMatch = true;
                    for (int j = 0; j < count; j++) {
                        p = Pattern.compile(samples[j * 8 + 1]
                                + "\\.?[0-9][0-9]*,*[0-9]*\\.?[0-9]*"
                                + samples[j * 8 + 2]);
                        m = p.matcher(messageBody);
                        if (!m.find()) {
                            totalMatch = false;
                            break;
                        }
                        String beforeMatched = m.group();

                        messageBody = messageBody.substring(
                                messageBody.indexOf(beforeMatched) + beforeMatched.length(),
                                messageBody.length());
                        // As in kind 1, the numeric part is taken from the match that already
                        // includes prefix and suffix.
                        p = Pattern.compile("\\.?[0-9][0-9]*,*[0-9]*\\.?[0-9]*");
                        m = p.matcher(beforeMatched);
                        if (m.find()) {
                            beforeTotalUsedData += toMegabytes(
                                    removeCommas(m.group()), samples[j * 8 + 3]);
                        }

                        // The second search runs on the body already cut after the first match, so
                        // the remaining amount must follow the total in the reply.
                        p = Pattern.compile(samples[j * 8 + 5]
                                + "\\.?[0-9][0-9]*,*[0-9]*\\.?[0-9]*"
                                + samples[j * 8 + 6]);
                        m = p.matcher(messageBody);
                        if (!m.find()) {
                            totalMatch = false;
                            break;
                        }
                        String afterMatched = m.group();
                        messageBody = messageBody.substring(
                                messageBody.indexOf(afterMatched) + afterMatched.length(),
                                messageBody.length());
                        p = Pattern.compile("\\.?[0-9][0-9]*,*[0-9]*\\.?[0-9]*");
                        m = p.matcher(afterMatched);
                        if (m.find()) {
                            afterTotalUsedData += toMegabytes(removeCommas(m.group()),
                                    samples[j * 8 + 7]);
                        }
                    }

                    if (totalMatch) {
                        // Usage is total minus remaining; for example a total of 500 MB with 120
                        // MB left gives 380 MB, while more left than total gives a negative value
                        // that is rejected.
                        totalValue = beforeTotalUsedData - afterTotalUsedData;
                        if (totalValue >= 0 && totalValue <= 1000 * 1024) {
                            modifyMonthlyUsed(totalValue);
                        } else {
                            totalMatch = false;
                        }
                    }
                    break;

                case 3:
                    // sample3
                    count = (samples.length + 1) / 4;
                    messageBody = message;
                    totalValue = 0;
                    totalMatch = true;
                    for (int j = 0; j < count; j++) {
                        p = Pattern.compile(samples[j * 4 + 1]
                                + "\\.?[0-9][0-9]*,*[0-9]*\\.?[0-9]*"
                                + samples[j * 4 + 2]);
                        m = p.matcher(messageBody);
                        if (!m.find()) {
                            totalMatch = false;
                            break;
                        }
                        String matched = m.group();
                        messageBody = messageBody.substring(
                                messageBody.indexOf(matched) + matched.length(),
                                messageBody.length());
                        p = Pattern.compile("\\.?[0-9][0-9]*,*[0-9]*\\.?[0-9]*");
                        m = p.matcher(matched);
                        if (m.find()) {
                            totalValue += toMegabytes(removeCommas(m.group()),
                                    samples[j * 4 + 3]);
                        }
                    }
                    if (totalMatch) {
                        // The monthly limit is in bytes, and shifting right by 20 gives whole
                        // megabytes; for example 2147483648 >> 20 = 2048.
                        long plan = settings.getMonthTrafficLimit() >> 20;
                        if ((plan - totalValue) >= 0
                                && Math.abs(plan - totalValue) <= 1000 * 1024) {
                            // Usage is plan minus remaining; with a 2048 MB plan and 512.5 MB
                            // remaining this records 1535.5 MB.
                            modifyMonthlyUsed(plan - totalValue);
                        } else {
                            totalMatch = false;
                        }
                    }
                    break;
                case 4:
                    // Kind 4 needs field 1 to appear in the reply first; its value groups start at
                    // offset 3, giving count = (length - 2) / 4.
                    count = (samples.length - 2) / 4;
                    messageBody = message;
                    totalMatch = true;
                    boolean subMatch = true;
                    float preV = 0;
                    p = Pattern.compile(samples[1] + "[/s/S]*");
                    m = p.matcher(messageBody);
                    if (m.find()) {// contain adjust app's name
                        String group = m.group();
                        int position = messageBody.indexOf(group);
                        messageBody = messageBody.substring(position + group.length(), messageBody.length());
                    } else {
                        totalMatch = false;
                        // This break leaves the switch with totalMatch false, so the loop goes on
                        // to the next rule.
                        break;
                    }
                    // The value groups are searched only after the point where field 1 was found.
                    for (int j = 0; j < count; j++) {
                        p = Pattern.compile(samples[j * 4 + 3]
                                + "\\.?[0-9][0-9]*,*[0-9]*\\.?[0-9]*"
                                + samples[j * 4 + 4]);
                        m = p.matcher(messageBody);
                        if (!m.find()) {
                            totalMatch = false;
                            subMatch = false;
                            break;
                        }
                        String matched = m.group();
                        messageBody = messageBody.substring(
                                messageBody.indexOf(matched) + matched.length(),
                                messageBody.length());
                        p = Pattern.compile("\\.?[0-9][0-9]*,*[0-9]*\\.?[0-9]*");
                        m = p.matcher(matched);
                        if (m.find()) {
                            preV += toMegabytes(removeCommas(m.group()),
                                    samples[j * 4 + 5]);
                        }
                    }

                    // Unlike kinds 1 to 3, kind 4 applies no range check before recording the sum.
                    if (subMatch) {
                        modifyMonthlyUsed(preV);
                    } else {
                        totalMatch = false;
                    }
                    break;
                default:
                    break;
                }
            }
            // When no rule matched, the prefs are flagged so the query details get updated, and a
            // notification shows the number and the raw reply.
            if (!totalMatch) {
                Logger.debug("total match failed mIsAdjustPeriod = "
                        + TrafficControlActivity.adjustStopped);
                settings.setNeedUpdateSmsInfo(true);
                NotificationHelper.showTrafficAdjustFailNotify(context,
                        settings.getAdjustSmsNumber(), message,
                        TrafficControlActivity.adjustStopped);
            }
        } else {
            settings.setNeedUpdateSmsInfo(true);
            NotificationHelper.showTrafficAdjustFailNotify(context,
                    settings.getAdjustSmsNumber(), message,
                    TrafficControlActivity.adjustStopped);
        }
        // Stopping follows every outcome, whether success, failure or no template, so one reply
        // ends the service.
        this.handleServiceNeedStop();
    }

    public final void handleServiceNeedStop() {
        Logger.debug("handleServiceNeedStop");
        stopSelf();
    }

    public final void handleServiceNeedStopTimeout() {
        Logger.debug("handleServiceNeedStop timeout");
        // The timeout broadcast goes out before stopSelf, and sendReceiver is registered for this
        // action until onDestroy.
        Intent intent = new Intent("service.time.out");
        context.sendBroadcast(intent);
        stopSelf();
    }

    private static float toMegabytes(String value, String type) {
        // The value comes after comma removal, for example "1,024.5" becomes "1024.5"; the pattern
        // that produced it always holds a digit.
        float v = Float.parseFloat(value);

        // Unit codes: 1 megabytes, 2 kilobytes, 3 bytes; a non-numeric code counts as megabytes,
        // and any other number leaves the value as is. For example "2048" with code "2" gives 2.0.
        int t = 1;
        try {
            t = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            t = 1;
        }

        switch (t) {
        case 2: // kilobytes
            v /= 1024;
            break;
        case 1: // megabytes
            v /= 1;
            break;
        case 3: // bytes
            v /= 1024 * 1024;
            break;
        default:
            break;
        }
        return v;

    }

    private void modifyMonthlyUsed(float value) {
        Logger.debug("modifyMonthlyUsed value = " + value);
        // Records the fixed event number before anything else, so it is counted even when the
        // value turns out unchanged.
        BehaviorDatabase.getInstance(this.context)
                .sendRecordNumber("1006008");
        if (!TrafficControlActivity.adjustStopped) {
            CommonUtils.showToast(this.context, context.getString(R.string.traffic_toast_adjust_success) + value + "MB");
        }

        // The previous value is read before the success time is written, so the early return below
        // compares against the last stored adjustment.
        float lastAdjustTraffic = settings.getLastAdjustValue();
        settings.setAdjustSuccessTime(System.currentTimeMillis());
        // On the first success the adjust period is set to 24 * 3 = 72 and enabled, and
        // AlarmScheduler.resetTrafficPeriod is called.
        if (!settings.isAdjustPeriodChange()) {
            Logger.debug("adjust traffic first time , set alarm");
            settings.setAdjustPeriod(24 * 3);
            settings.setAbleAdjustPeriod(true);
            AlarmScheduler.resetTrafficPeriod(this.context);
        }
        // An exact repeat of the last value returns here, after the toast, the success time and
        // the period setup have already run.
        if (lastAdjustTraffic == value) {
            Logger.debug("the value is same , return");
            return;
        }
        Logger.debug("proceed modify value");
        settings.setLastAdjustValue(value);
        // The new adjustment is the reported usage in bytes minus the growth of the used total
        // over the stored adjustment; for example with pre 100 MB, now 300 MB and value 250 MB it
        // becomes 250 - 200 = 50 MB.
        long pre = settings.getMonthTrafficAdjust();
        long now = TrafficUtils.getTrafficUsed(context);
        long diff = now - pre;
        // Megabytes become bytes as value * 1024 * 1024, and longValue drops the fraction; 1.5 MB
        // gives 1572864.
        settings.setMonthTrafficAdjust(new Float(value * 1024 * 1024).longValue() - diff);

        // The daily budget is recomputed only when daily notification is on.
        if (settings.isTrafficDayNotify()) {
            settings.setAutoDayLimitTraffic(TrafficUtils
                    .getDailyTrafficBudget(this.context));
        }
        // The notice flags are cleared so warnings can fire again against the new total, and then
        // TrafficService is asked to check limits right away.
        settings.resetAlreadyNotifiedMonthTrafficExceeded(false);
        settings.resetAlreadyNotifiedMonthTrafficInsufficient(false);
        settings.setAlreadyNotifiedDayTraffic(false);
        context.startService(new Intent(context, TrafficService.class)
                .setAction("traffic_action_check_limit_now"));
    }

    /**
     * True unless the text holds exactly one date-like fragment such as 1/1 or 1-1.
     */
    public static boolean hasMultipleDateRanges(String curTemp) {
        // Matches do not overlap, so "1/2/3" counts only one fragment, and a text with none counts
        // zero and returns true.
        int count = 0;
        String regExpStr = "\\d[/\\\\-]\\d";
        Pattern p = Pattern.compile(regExpStr);
        Matcher m = p.matcher(curTemp);

        while (m.find()) {
            count++;
        }
        
        if (1 != count) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Larger of the two digits in the first date-like fragment of the text.
     */
    public static int maxDateDigit(String curTemp) {
        String str = "";
        String regExpStr = "\\d[/\\\\-]\\d";
        Pattern p = Pattern.compile(regExpStr);
        Matcher m = p.matcher(curTemp);
        // The text must hold a fragment; otherwise str stays empty and charAt throws
        // StringIndexOutOfBoundsException.
        if (m.find()) {
            str = m.group();
        }
        // Only single digits are compared: "3-7" gives 7, and "12/25" matches "2/2" and gives 2.
        int digit0 = str.charAt(0) - '0';
        int digit1 = str.charAt(2) - '0';
        return digit1 < digit0 ? digit0 : digit1;
    }

    /**
     * Smaller of the two digits in the first date-like fragment of the text.
     */
    public static int minDateDigit(String curTemp) {
        String str = "";
        String regExpStr = "\\d[/\\\\-]\\d";
        Pattern p = Pattern.compile(regExpStr);
        Matcher m = p.matcher(curTemp);
        if (m.find()) {
            str = m.group();
        }
        // Same matching as maxDateDigit; "3-7" gives 3, and equal digits return either one.
        int digit0 = str.charAt(0) - '0';
        int digit1 = str.charAt(2) - '0';
        return digit1 >= digit0 ? digit0 : digit1;
    }

    /**
     * Exists English characters, Chinese characters or Numerical
     */
    static private boolean containsWordChars(String str) {
        // Each part of the pattern may match empty text, so find keeps stepping until some match
        // is non-empty, which happens as soon as one CJK ideograph in the range, ASCII letter or
        // digit is present.
        String regEx = "[\u4e00-\u9fa5]*[a-z]*[A-Z]*[0-9]*";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            if (!matcher.group().equals(""))
                return true;
        }
        return false;
    }

    /**
     * Remove commas.
     */
    static private String removeCommas(String str) {
        // Numbers such as "1,024" are handed on as "1024" so they can be parsed as floats.
        return str.replace(",", "");
    }

    /**
     * Cuts the first date-like fragment (e.g. 1/1 or 1-1) and an adjacent
     * parenthesis out of the trimmed message. Returns the text before it when
     * that text holds word characters, otherwise the text after it.
     */
    public final String extractValuePart(String message) {
        String result = "";
        int start, end;
        int position = 0;
        message = message.trim();
        String regExpStr = "\\d[/\\\\-]\\d";
        Pattern p = Pattern.compile(regExpStr);
        Matcher m = p.matcher(message);
        String dateFragment = "";
        // Only the first fragment is used; the loop exits after one find.
        while (m.find()) {
            dateFragment = m.group();
            break;
        }
        // With no fragment, dateFragment is "" and position is 0, so the whole trimmed message is
        // kept.
        position = message.indexOf(dateFragment);

        String head = message.substring(0, position);
        // A fragment at the start is cut off together with one closing parenthesis right after it;
        // for example "1/2)10MB" yields "10MB".
        if (position == 0) {
            start = dateFragment.length();
            end = message.length();
            if (start < end && ')' == message.charAt(start)) {
                start += 1;
            }
        } else if (containsWordChars(head)) {
            start = 0;
            end = position;
            if ('(' == message.charAt(position - 1)) {
                end = position - 1;
            }
        } else if (!containsWordChars(head)) {
            start = position + dateFragment.length();
            end = message.length();
            if (start < end && ')' == message.charAt(start)) {
                start += 1;
            }
        } else {
            start = 0;
            end = 0;
        }
        result = message.substring(start, end);
        return result;
    }
}
