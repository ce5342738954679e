/*
 * Sends the feedback text and contact number saved in preferences through the FeedbackSender
 * library, but only while the network is connected and the saved text is non-empty. The library
 * reports back through onResult. A success clears the saved values, and a failure leaves them so a
 * later sendFeedback call sends them again.
 */
package com.baidu.security.background.feedback;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;
import com.baidu.security.prefs.AppPreferences;
import com.daldato.feedback.FeedbackSender;
import com.daldato.feedback.model.FeedbackData;
import com.daldato.feedback.model.FeedbackExtra;

import java.util.ArrayList;

public class FeedbackReporter implements FeedbackSender.FeedbackResultListener {

    private Context context;
    private AppPreferences prefs;

    public FeedbackReporter(Context context) {
        this.context = context;
        prefs = new AppPreferences(this.context);
    }

    public void sendFeedback() {
        if (CommonMethods.isNetworkConnected(context)) {
            String text = prefs.getSaveUploadFeedbackContent();
            String saveInfoNum = prefs.getSaveInfoNum();
            if (!TextUtils.isEmpty(text)) {
                FeedbackData data = new FeedbackData(text);
                FeedbackExtra extra = new FeedbackExtra();
                // The same saved number is sent both as the contact and as the info number.
                extra.setContact(saveInfoNum);
                extra.setInfoNum(saveInfoNum);
                // Passing this as the listener routes the outcome to onResult, where the type
                // value 0 used here is matched.
                FeedbackSender.getInstance(context).send(0, data, null, extra, this);
                DebugLog.debug("Sam feedback Impl 34 flag :  content : " + prefs.getSaveUploadFeedbackContent());
            }
        }

    }

    @Override
    public void onResult(int type, int returnCode, ArrayList<FeedbackData> arg2) {
        // Results of other types are ignored. For type 0, only returnCode 0 clears the stored text
        // and number.
        if (type == 0) {
            if (returnCode == 0) {
                prefs.setSaveUploadFeedbackContent("");
                prefs.setSaveInfoNum("");
                DebugLog.debug("Sam feedback Impl 34 flag : true content : " + prefs.getSaveUploadFeedbackContent());
            }
            else {
                DebugLog.debug("Sam feedback Impl 34 flag : false content : " + prefs.getSaveUploadFeedbackContent());
            }
        }
    }
}
