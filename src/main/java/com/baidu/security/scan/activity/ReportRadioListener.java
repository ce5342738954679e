/*
 * Reacts to choosing a report reason. It stores the chosen reason text in activity.reportReason,
 * which ReportSubmitListener later compares and sends, and it switches the bottom of the screen
 * between two layouts. Every option except option 8 hides the free-text editor, shows bottomLayout
 * and hides the keyboard. Option 8 shows the editor inside bottomScrollLayout, toggles the
 * keyboard and scrolls down. The report_num8 text also serves as the marker ReportSubmitListener
 * uses to decide whether the editor text is sent.
 */
package com.baidu.security.scan.activity;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.RadioGroup;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;

final class ReportRadioListener implements RadioGroup.OnCheckedChangeListener {
    final ReportActivity activity;

    ReportRadioListener(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }
    @Override
    public final void onCheckedChanged(final RadioGroup paramRadioGroup,
            final int paramInt) {
            // The button is made visible, enabled and dark on every change, before the branch
            // runs.
            activity.reportButton.setVisibility(View.VISIBLE);
            activity.reportButton.setEnabled(true);
            activity.reportButton.setTextColor(Color.parseColor("#4d5358"));
            // Each branch matches the checked id against one option's view id. If none matches,
            // reportReason keeps its previous value while the button is still enabled.
            if (paramInt == activity.reportOption1.getId()) {
                activity.reportReason = activity.getString(R.string.report_num1);
                activity.reportEdit.setVisibility(View.GONE);
                activity.bottomLayout.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps bottomScrollLayout's space in the layout while
                // it is hidden.
                activity.bottomScrollLayout.setVisibility(View.INVISIBLE);
                // The keyboard is hidden through reportEdit, so a keyboard opened for option 8
                // closes when the user switches to another option.
                CommonUtils.hideKeyboard(activity, activity.reportEdit);
            } else if (paramInt == activity.reportOption2.getId()) {
                activity.reportReason = activity.getString(R.string.report_num2);
                activity.reportEdit.setVisibility(View.GONE);
                activity.bottomLayout.setVisibility(View.VISIBLE);
                activity.bottomScrollLayout.setVisibility(View.INVISIBLE);
                CommonUtils.hideKeyboard(activity, activity.reportEdit);
            } else if (paramInt == activity.reportOption3.getId()) {
                activity.reportReason = activity.getString(R.string.report_num3);
                activity.reportEdit.setVisibility(View.GONE);
                activity.bottomLayout.setVisibility(View.VISIBLE);
                activity.bottomScrollLayout.setVisibility(View.INVISIBLE);
                CommonUtils.hideKeyboard(activity, activity.reportEdit);
            } else if (paramInt == activity.reportOption4.getId()) {
                activity.reportReason = activity.getString(R.string.report_num4);
                activity.reportEdit.setVisibility(View.GONE);
                activity.bottomLayout.setVisibility(View.VISIBLE);
                activity.bottomScrollLayout.setVisibility(View.INVISIBLE);
                CommonUtils.hideKeyboard(activity, activity.reportEdit);
            } else if (paramInt == activity.reportOption5.getId()) {
                activity.reportReason = activity.getString(R.string.report_num5);
                activity.reportEdit.setVisibility(View.GONE);
                activity.bottomLayout.setVisibility(View.VISIBLE);
                activity.bottomScrollLayout.setVisibility(View.INVISIBLE);
                CommonUtils.hideKeyboard(activity, activity.reportEdit);
            } else if (paramInt == activity.reportOption6.getId()) {
                activity.reportReason = activity.getString(R.string.report_num6);
                activity.reportEdit.setVisibility(View.GONE);
                activity.bottomLayout.setVisibility(View.VISIBLE);
                activity.bottomScrollLayout.setVisibility(View.INVISIBLE);
                CommonUtils.hideKeyboard(activity, activity.reportEdit);
            } else if (paramInt == activity.reportOption9.getId()) {
                activity.reportReason = activity.getString(R.string.report_num9);
                activity.reportEdit.setVisibility(View.GONE);
                activity.bottomLayout.setVisibility(View.VISIBLE);
                activity.bottomScrollLayout.setVisibility(View.INVISIBLE);
                CommonUtils.hideKeyboard(activity, activity.reportEdit);
            } else if (paramInt == activity.reportOption10.getId()) {
                activity.reportReason = activity.getString(R.string.report_num10);
                activity.reportEdit.setVisibility(View.GONE);
                activity.bottomLayout.setVisibility(View.VISIBLE);
                activity.bottomScrollLayout.setVisibility(View.INVISIBLE);
                CommonUtils.hideKeyboard(activity, activity.reportEdit);
            } else if (paramInt == activity.reportOption8.getId()) {
                // Free-text option: show the editor and scroll it into view
                activity.reportReason = activity.getString(R.string.report_num8);
                activity.reportEdit.setVisibility(View.VISIBLE);
                activity.bottomLayout.setVisibility(View.INVISIBLE);
                activity.bottomScrollLayout.setVisibility(View.VISIBLE);
                CommonUtils.toggleKeyboard(activity);
                // The scroll is posted through ReportScrollRunnable to run 100 ms later, after the
                // editor and keyboard changes above, rather than at once.
                new Handler().postDelayed(new ReportScrollRunnable(this), 100L);
            }
   }

}
