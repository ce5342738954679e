/*
 * Turns messages posted to a title activity's handler into user-visible error reports. Code 100 is
 * a connection failure, and 201 with arg1 of 1001, 1002, 1003 or 1008 is a server error. Code 102
 * is only logged, and any other code is passed to the activity's onHandlerMessage. The error is
 * shown as a confirm dialog or a toast, according to the activity's errorDisplayMode.
 */
package com.baidu.security.base;

import android.os.Handler;
import android.os.Message;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.Logger;

/**
 * hander message for base title activity
 *
 */
final class ActivityMessageHandler extends Handler {
  final TitleBaseActivity activity;
  ActivityMessageHandler(final TitleBaseActivity aActivity) {
    super();
    this.activity = aActivity;
  }
  @Override
  public final void handleMessage(final Message msg) {
    // 0 means there is nothing to report, 1 is a network failure and 2 is a server error, as
    // chosen by the switch below.
    int errorType = 0;
    switch (msg.what) {
      case 100:
        Logger.debug("base activity handler HANDLER_NETWORK_CONN_FAIL");
        errorType = 1;
        break;
      case 102:
        Logger.debug("base activity handler HANDLER_NETWORK_CONN_SUC");
        break;
      case 201:
        // A 201 with any other arg1 leaves errorType at 0, so nothing is shown.
        int errArg = msg.arg1;
        if((errArg == 1001) ||
            (errArg == 1002) ||
            (errArg == 1003) ||
            (errArg == 1008)) {
          errorType = 2;
        }
        break;
      default:
        activity.onHandlerMessage(msg);
        break;
    }
    //process the error if any
    if(errorType != 0) {
      String msgTitle = null;
      String msgContent = null;
      switch(errorType) {
        case 2:
          msgTitle = activity.getString(R.string.server_error_title);
          msgContent = activity.getString(R.string.server_error_content);
          break;
        // Any nonzero type other than 2, which here can only be 1, gets the network-failure texts.
        default:
          msgTitle = activity.getString(R.string.net_connection_fail_title);
          msgContent = activity.getString(R.string.net_connection_fail_msg);
          break;

      }
      // Modes other than 1 or 2 show nothing. Mode 1 passes the activity's resumed flag to
      // showIfNeeded.
      switch(activity.errorDisplayMode) {
        case 1:
          DialogUtils.createConfirmDialog(activity,
             msgTitle, msgContent,
             activity.getString(R.string.traffic_dialog_ok),
             new DismissDialogListener(this)).showIfNeeded(activity.resumed);
          break;
        case 2:
          CommonUtils.showToast(activity, msgContent);
          break;
      }
    }
  } //end function

}
