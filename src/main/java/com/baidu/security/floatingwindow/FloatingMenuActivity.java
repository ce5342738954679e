/*
 * Shows a title-less activity with a transparent background whose only content is a floating menu
 * view. The menu zooms in when created and closes when the user taps outside it or the activity is
 * paused. A static flag tracks whether the menu is on screen: onCreate sets it and onPause clears
 * it. A preference listener is registered for the activity's lifetime, and a behaviour record is
 * sent each time the menu is created.
 */
package com.baidu.security.floatingwindow;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.speedup.util.AppLogger;

/**
 * 悬浮窗小管家的主界面activity
 */
public class FloatingMenuActivity extends Activity {

    /**
     * Held in a field so that onDestroy can unregister the same instance that onCreate registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener listener = new PreferenceChangeListener(this);
    
    private AppPrefs settings;

    /**
     * Static so other code can read it without a reference to the activity. It is true from
     * onCreate until the next onPause.
     */
    public static boolean isShowing = false;
    
    private Animation zoomAnimation;
    
    FloatingMenuView menuView;
    
    private WindowManager windowManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 设置窗口背景透明
        
        setContentView(R.layout.floating_menu_layout);
        
        settings = new AppPrefs(this);
        settings.registerListener(listener);
        
        menuView = (FloatingMenuView) findViewById(R.id.floating_menu_view);
        // Menu callbacks go to a listener that holds this activity.
        menuView.setMenuListener(new FinishListener(this));
        
        windowManager = (WindowManager) this.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        isShowing = true;
        
        zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        // The animation is attached to the view and started at once, so the menu zooms in as it
        // first appears.
        menuView.setAnimation(zoomAnimation);
        zoomAnimation.startNow();
        BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber("1010021");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        settings.unregisterListener(listener);
    }

    @Override
    protected void onPause() {
        isShowing = false;
        super.onPause();
        // Finishing on every pause keeps the menu out of the back stack. The isFinishing check
        // avoids a second finish call when the pause was itself caused by finish().
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * whether the touch point lies outside the menu view's bounds
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {

        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        // The menu is treated as a rectangle centred on the display, as wide as the dropzone and
        // as tall as the view. For example, on a 1080-wide display with a 600 dropzone, x runs
        // from 240 to 840.
        int leftX = (windowManager.getDefaultDisplay().getWidth() - menuView.getDropzoneWidth()) / 2;
        int leftY = (windowManager.getDefaultDisplay().getHeight() - menuView.getHeight()) / 2;
        int rightX = (windowManager.getDefaultDisplay().getWidth() + menuView.getDropzoneWidth()) / 2;
        int rightY = (windowManager.getDefaultDisplay().getHeight() + menuView.getHeight()) / 2;
        
        AppLogger.debug("12345", " isOutOfBounds leftX: " + leftX + "leftY: " + leftY + " rightX: " + rightX + " rightY: " + rightY);
        
        // A touch exactly on an edge counts as outside.
        if (x <= leftX || x >= rightX || y <= leftY || y >= rightY) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        // Only the initial press is tested, so a drag that starts inside the menu and moves out
        // does not close it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            finish();
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }
}
