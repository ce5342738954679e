/*
 * Drives the ball widget's view for a screen: it shows either an idle look or a grade stored in
 * preferences, maps scan steps onto the view's steps, and starts or stops its scan. startScan
 * makes this object the progress node's listener and sets the node to 0, so onProgress receives
 * later updates. Reaching 100 notifies the complete listener, ends the scan and sends message 20
 * to the supplied handler.
 */
package com.baidu.security.foreground.main;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.foreground.main.fpslimitwidget.ballwidget.BallWidget;
import com.baidu.security.foreground.main.fpslimitwidget.ballwidget.ProgressNode;
import com.baidu.security.prefs.AppPreferences;

public class BallController implements ProgressNode.ProgressListener {
    private BallWidget ballWidget;
    private ProgressRingView.OnCompleteListener completeListener;
    private Handler handler;

    private AppPreferences prefs;

    public BallController(Context context, View view, Handler mHandler) {
        ballWidget = (BallWidget) view.findViewById(R.id.BallWidget1);
        ballWidget.ballView.setTargetFramerate(10);
        handler = mHandler;

        prefs = new AppPreferences(context);

        showIdle();

    }


    public void setBallProgress(int progressValue, boolean playAnimation) {
        resetBall();
        ballWidget.getBallView().setProgress(progressValue, playAnimation);

    }

    public void selectStep(int currStep, int orientation) {
        // Step numbers are reversed into the view's numbering: 2 becomes 3, 3 becomes 2, 4 becomes
        // 1, and any other value selects step 0.
        int step = 0;
        switch (currStep) {
        case 2:
            step = 3;
            break;

        case 3:
            step = 2;
            break;

        case 4:
            step = 1;
            break;

        default:
            break;
        }
        ballWidget.ballView.selectStep(step, true);
    }

    public void startScan(int state, int orientation) {
        // The view is reset only for the detection button on first use of detection; in every
        // other case the ball keeps what it already shows.
        if (state == R.id.btn_detection && prefs.isFirstUseDetection()) {
            resetBall();
        }
        ballWidget.ballView.setScan(true);
        // The listener is registered before the node is set to 0, so onProgress receives updates
        // from the restart onward.
        ballWidget.ballView.getProgressNode().setListener(this);
        ballWidget.ballView.getProgressNode().setProgress(0);
    }

    public void setNodeState(int index, boolean state) {
        ballWidget.ballView.setNodeState(index, state);

    }

    public void resetNode(int index) {
        ballWidget.ballView.setNodeState(index, false);
    }

    public void stopScan() {
        ballWidget.ballView.setScan(false);
    }


    private void showIdle() {
        ballWidget.getBallView().showIdle();
    }


    private void resetBall() {
        ballWidget.getBallView().reset();
    }


    public boolean isComplete() {
        // Starts as true, so if reading the node throws, the result is still complete; only a
        // readable progress other than 100 gives false.
        boolean complete = true;
        try {
            ProgressNode pNode = ballWidget.getBallView()
                    .getProgressNode();
            int progress = pNode.getProgress();
            if (progress != 100) {
                complete = false;
            }
        } catch (Exception e) {

        }
        return complete;
    }

    public void setOnCompleteListener(ProgressRingView.OnCompleteListener onCompleteListener) {
        this.completeListener = onCompleteListener;
    }

    public void refreshState() {
        // Any of the three preference flags selects the idle look; otherwise the stored grade is
        // shown without animation, and the scan is switched off either way.
        if (prefs.isFirstUseDetection() || prefs.isFiveDayUncheck() || prefs.isPhoneView()) {
            showIdle();
        } else {
            resetBall();
            setBallProgress(prefs.getMobileGradeNumber(), false);
        }

        ballWidget.ballView.setScan(false);

    }

    public void release() {
    }


    @Override
    public void onProgress(int progress) {
        // Only exactly 100 counts; every other value is ignored here.
        if (progress == 100) {
            if (completeListener != null) {
                completeListener.onComplete();
            }
            ballWidget.getBallView().setScan(false);
            if (handler != null) {
                handler.sendEmptyMessage(20);
            }
        }
    }

}
