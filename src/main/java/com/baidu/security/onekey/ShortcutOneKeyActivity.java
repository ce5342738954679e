/*
 * Shows a small animated overlay on the tapped shortcut icon while ProcessCleanTask runs. The
 * animations are chained through onAnimationEnd: zoom-in on the schedule view, then a spin that
 * restarts until the task reports finished, then zoom-out on both views, whose end finishes the
 * activity. Launches that only install the shortcut, or that come too soon after the last accepted
 * clean, finish at once. Back and home presses are swallowed while the overlay is up.
 */
package com.baidu.security.onekey;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.speedup.util.AppLogger;

/**
 * Started from the one key clear shortcut: runs a process clean while an
 * animation is shown over the shortcut icon, then the activity finishes.
 */
public class ShortcutOneKeyActivity extends Activity implements
    Animation.AnimationListener {
    private static final String TAG = "ShortcutOneKeyActivity";

    // a second clean within this many milliseconds is refused
    private static final long FAST_CLICK_INTERVAL = 15000L;

    private ImageView iconView;
    private ImageView scheduleView;

    private FrameLayout contentLayout;

    private Animation zoomInAnim;
    private Animation zoomOutAnim;
    private Animation spinAnim;

    private ProcessCleanTask cleanTask;

    /**
     * Written by ProcessCleanTask in the background and read in its onPostExecute, which is why
     * these two fields are package-private.
     */
    int processCount;
    String sizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isInstall = false;
        final String action = getIntent().getAction();
        // A create-shortcut launch installs the clear shortcut and finishes without cleaning; the
        // timestamp check below still runs first, so a tap within 15 s of installing is refused.
        if (Intent.ACTION_CREATE_SHORTCUT.equals(action)) {
            ShortcutInstaller.installClearShortcut(this, true);
            isInstall = true;
        }
        boolean isFastClick = false;
        AppPrefs prefs = new AppPrefs(this);
        long lastCleantime = prefs.getShortcutLastCleanTime();
        // Example: with the last clean at 100000 ms, a tap at 110000 differs by 10000, which is
        // not more than 15000, so it is refused; a tap at 116000 proceeds and stores 116000.
        // Refused taps leave the stored time unchanged.
        if (lastCleantime == 0
            || (System.currentTimeMillis() - lastCleantime) > FAST_CLICK_INTERVAL) {
            prefs.setShortcutLastCleanTime(System.currentTimeMillis());
        } else {
            Toast.makeText(this, R.string.clear_next_time, Toast.LENGTH_SHORT)
                 .show();
            isFastClick = true;
        }
        if (isFastClick || isInstall) {
            finish();
            return;
        }
        setContentView(R.layout.shortcut_onekey);
        Intent intent = getIntent();
        int iconSize = (int) getResources().getDimension(
            android.R.dimen.app_icon_size);
        AppLogger.log(TAG, "iconsize = " + iconSize);
        contentLayout = (FrameLayout) findViewById(R.id.anim_layout);
        iconView = (ImageView) findViewById(R.id.animIcon);
        scheduleView = (ImageView) findViewById(R.id.animSchedule);

        // The bounds of the launcher icon that started this activity, in screen coordinates; other
        // launch paths can leave them null.
        Rect boundRect = intent.getSourceBounds();
        // Without source bounds nothing after this line runs, so no animation or clean starts.
        // The activity finishes here instead of waiting for onAnimationEnd.
        if (boundRect == null) {
            finish();
            return;
        }

        // Subtracted from the screen-space top so the margin lands where the icon appears inside
        // this activity's layout.
        int statusOffset = getResources().getDimensionPixelSize(
            R.dimen.shortcut_onekey_top_offset);

        // place the layout over the shortcut icon
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout
            .getLayoutParams();
        // Centers the layout horizontally on the icon. Example: left 100, right 196, layout width
        // 72 gives (96 - 72) / 2 = 12, so leftMargin is 112. A layout wider than the icon gives a
        // negative buffer and shifts it left.
        int leftBuffer = (boundRect.right - boundRect.left - lp.width) / 2;
        AppLogger.log(TAG, "left buffer = " + leftBuffer + " top buffer = "
            + ((lp.height - iconSize) / 2) + " width = " + lp.width
            + " height = " + lp.height);
        lp.leftMargin = boundRect.left + leftBuffer;
        // The top edge is aligned with the icon rather than centered.
        lp.topMargin = boundRect.top - statusOffset;
        contentLayout.setLayoutParams(lp);
        AppLogger.log(TAG, "left = " + boundRect.left + " top = "
            + boundRect.top + " right = " + boundRect.right + " bottom"
            + boundRect.bottom);

        // start zooming animation
        iconView.setVisibility(View.VISIBLE);
        scheduleView.setVisibility(View.VISIBLE);
        iconView.setBackgroundResource(R.drawable.onekey_clear_icon);
        scheduleView.setBackgroundResource(R.drawable.onekey_clear_schedule);

        zoomInAnim = AnimationUtils.loadAnimation(this,
            R.anim.shortcut_onekey_zoom_in);
        zoomOutAnim = AnimationUtils.loadAnimation(this,
            R.anim.shortcut_onekey_zoom_out);
        spinAnim = AnimationUtils.loadAnimation(this,
            R.anim.shortcut_onekey_anim);
        zoomInAnim.setAnimationListener(this);
        zoomOutAnim.setAnimationListener(this);
        spinAnim.setAnimationListener(this);

        // Only the zoom-in starts here; each later stage is started from onAnimationEnd.
        scheduleView.startAnimation(zoomInAnim);

        // Started right after the first animation; the task holds this activity and writes into
        // its fields.
        cleanTask = new ProcessCleanTask(this);
        cleanTask.execute(new Void[0]);
        BehaviorDatabase.getInstance(this).sendRecordNumber("1010020");
        BehaviorDatabase.getInstance(this).sendState("1010002", 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so its default handling does not run in this activity.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Not calling super keeps Back from finishing the activity before the animation chain ends.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the zoom-out falls through to the else branch, so finish runs once the zoom-out
        // completes.
        if (animation.equals(zoomInAnim)) {
            scheduleView.startAnimation(spinAnim);
        } else if (animation.equals(spinAnim)) {
            // The task is polled once per spin cycle, so the overlay can keep spinning up to one
            // full cycle after the clean is done.
            if (cleanTask.isFinished()) {
                scheduleView.startAnimation(zoomOutAnim);
                iconView.startAnimation(zoomOutAnim);
            } else {
                // still working
                scheduleView.startAnimation(spinAnim);
            }
        } else {
            finish();
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // do nothing
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // do nothing

    }

    @Override
    public void onAttachedToWindow() {
        this.getWindow().setType(
            WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
