/*
 * Sends feedback off the main thread and reports the result. doInBackground builds a new
 * FeedbackClient and sends the content and email. A failed send keeps both in AppPrefs, and a
 * successful one stores empty strings. onPostExecute shows a success or saved toast, clears
 * submitting, and finishes the activity whether or not the send worked.
 */
package com.baidu.security.foreground.feedback;

import android.os.AsyncTask;

import com.baidu.security.R;
import com.baidu.security.cloud.filter.FeedbackClient;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;

final class FeedbackSubmitTask extends AsyncTask
{
  FeedbackSubmitTask(FeedbackActivity activity)
  {
    this.activity = activity;
  }

  protected final Object doInBackground(Object[] params)
  {
      String content = this.activity.contentEdit.getText().toString();
      String email = this.activity.emailEdit.getText().toString();
      // errorDisplayMode is 2 only while the client is being built, then returns to 0 before the
      // send.
      this.activity.errorDisplayMode = 2;
      this.activity.feedbackSender = new FeedbackClient(this.activity, this.activity.messageHandler);
      this.activity.errorDisplayMode = 0;
      this.activity.submitSucceeded = this.activity.feedbackSender.sendFeedback(content, email);
      Logger.debug("Robin feedback activity 259 flag : " + this.activity.submitSucceeded);
      Logger.debug("Robin feedback activity 260 netWorkFailShowType : " + this.activity.errorDisplayMode);
      if (!(this.activity.submitSucceeded)){
	    this.activity.feedbackStore.setSaveUploadFeedbackContent(content);
	    this.activity.feedbackStore.setSaveInfoNum(email);
      }
      else{
	    this.activity.feedbackStore.setSaveUploadFeedbackContent("");
	    this.activity.feedbackStore.setSaveInfoNum("");	  
      }
      return this.activity.submitSucceeded;
  }

  /**
   * result is the Boolean from doInBackground, but the branch reads submitSucceeded directly.
   */
  protected final void onPostExecute(Object result){
    super.onPostExecute((Boolean)result);
    if (this.activity.submitSucceeded)
        CommonUtils.showToast(this.activity, this.activity.getResources().getString(R.string.feedback_success));
    else
        CommonUtils.showToast(this.activity, this.activity.getResources().getString(R.string.feecback_save));
    this.activity.submitting = false;
    this.activity.finish();
  }

  protected final void onPreExecute()
  {
    super.onPreExecute();
  }

  final FeedbackActivity activity;
}
