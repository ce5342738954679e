/*
 * Sends saved feedback to the server when the device is online. sendFeedback reads the stored
 * content and info number from AppPrefs and passes both to FeedbackClient; nothing is sent when
 * the content is empty.
 */
package com.baidu.security.background.feedback;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.security.cloud.filter.FeedbackClient;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;

public final class FeedbackImpl {

    private AppPrefs settings;

    private Context context;

    public FeedbackImpl(Context context) {
        this.context = context;
        settings = new AppPrefs(this.context);
    }

    /**
     * send feedback info
     */
    public final void sendFeedback() {

        // check network
        boolean isNetwork = CommonUtils.isNetworkConnected(context);
        // Without a connection it returns before reading any preferences.
        if (!isNetwork) {
            return;
        }

        boolean flag;
        String content = settings.getSaveUploadFeedbackContent();
        String num = settings.getSaveInfoNum();
        if (!TextUtils.isEmpty(content)) {
            FeedbackClient feedbackClient = new FeedbackClient(context, null);
            // The result is only logged; the stored content is not cleared here, so a later call
            // sends it again.
            flag = feedbackClient.sendFeedback(content, num);
            Logger.debug("Alex feedback Impl 34 flag : " + flag + " content : " + settings.getSaveUploadFeedbackContent());
        }
    }
}
