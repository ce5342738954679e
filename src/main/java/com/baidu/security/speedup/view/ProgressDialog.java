/*
 * Modal dialog showing a title, a "done/total" count, a percentage, and a 0..100 ProgressBar. The
 * constructor only stores the title and the closeable flag. onCreate picks a layout by that flag,
 * binds the views, and resets them to zero, so updateProgress must not be called before the dialog
 * is created. When the dialog is closeable, both the back key and the bottom view call the cancel
 * listener and dismiss; otherwise the back key does nothing.
 */
package com.baidu.security.speedup.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.speedup.util.AppLogger;

public final class ProgressDialog extends Dialog {

    private TextView mProgressNum;

    private TextView mTitleView;

    private TextView mPercentText;

    private ProgressBar mProgressBar;

    private View mBottomView;

    private Context mContext;

    private Resources mResources;

    private boolean mDismissed = false;

    private boolean mCloseable;

    private String mTitleText;

    /**
     * Package-private so DismissClickListener can call it from the bottom view's click.
     */
    CancelListener mCancelListener;

    public ProgressDialog(Context context, String title, boolean closeable) {
        super(context, R.style.BaiduProgressDialog);
        mContext = context;
        mResources = mContext.getResources();
        mCloseable = closeable;
        mTitleText = title;
    }

    @Override
    public final void onBackPressed() {
        // A non-closeable dialog swallows the back key entirely and does not call super.
        if (mCloseable) {
            if (mCancelListener != null) {
                mCancelListener.onCancel();
            }
            dismiss();
        }
    }

    public final void updateProgress(int progressNum, int totalSize) {
        AppLogger.debug("BaiduProgressDialog", progressNum + "/" + totalSize);
        String progressText = mResources.getString(R.string.progress_num, progressNum, totalSize);
        mProgressNum.setText(progressText);
        if (totalSize > 0) {
            // Integer percent; for example, 3 of 8 gives 300 / 8 = 37, shown as "37%".
            mPercentText.setText(progressNum * 100 / totalSize + "%");
        } else {
            mPercentText.setText("0%");
        }

        // Reaching the total dismisses the dialog, including 0 of 0; the bar below is still
        // updated after the dismiss call.
        if (progressNum == totalSize) {
            dismiss();
        }

        if(totalSize > 0){
            mProgressBar.setProgress(progressNum * 100 / totalSize);
        }
        else{
            // With a zero or negative total the bar shows full, while the text above shows "0%".
            mProgressBar.setProgress(100);
        }

        mProgressBar.refreshDrawableState();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(mCloseable){
            // Only the closeable layout is expected to contain the bottom view looked up further
            // down.
            setContentView(R.layout.activity_progress);
        }
        else{
            setContentView(R.layout.activity_progress_no_close);
        }
        

        mProgressNum = (TextView) findViewById(R.id.progress_num);
        mPercentText = (TextView) findViewById(R.id.progress_persent);
        mTitleView =(TextView) findViewById(R.id.title);
        mTitleView.setText(mTitleText);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        if(mCloseable){
            mBottomView = findViewById(R.id.bottom);
            mBottomView.setOnClickListener(new DismissClickListener(this));
        }

        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);

        // Fills the count text with 0 of 0 until the first updateProgress call.
        String progressText = mResources.getString(R.string.progress_num,0,0);
        mProgressNum.setText(progressText);
        mPercentText.setText("0%");

    }

    public final void setCancelListener(CancelListener cancelListener) {
        this.mCancelListener = cancelListener;
    }
}
