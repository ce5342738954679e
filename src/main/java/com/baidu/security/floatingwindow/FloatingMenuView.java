/*
 * Draws the circular floating menu and turns touches into actions. Each constructor calls init,
 * which loads the first drawables through refreshState, so onMeasure and onDraw can size
 * everything from the current dropzone drawable. FloatingWindowController.windmillState picks the
 * ring and text colours. onTouchEvent maps each touch to a zone by distance and angle from the
 * centre, highlights it on ACTION_DOWN, and on ACTION_UP runs that zone's action and reports its
 * code to the MenuActionListener. MenuHandler later resets the status text and network icon.
 */
package com.baidu.security.floatingwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.foreground.SettingActivity;
import com.baidu.security.foreground.main.SecurityMainActivity;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.speedup.util.AppLogger;
import com.baidu.security.speedup.util.MemoryUtil;

public class FloatingMenuView extends View {

    /**
     * The view is exactly as large as the current dropzone drawable, whatever the parent's measure
     * specs ask for.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
    	setMeasuredDimension(dropzoneDrawable.getIntrinsicWidth(), dropzoneDrawable.getIntrinsicHeight());
    }

    /* zones definition
          none
    security  network
         setting
    */
    private final int zoneNone = 0, zoneSetting = 1, zoneNetwork = 2, zoneSecurity = 3;
    /**
     * -1 matches no zone, so the first setPressedZone call always loads a drawable; networkState
     * and ringState start at -1 for the same reason.
     */
    private int pressedZone = -1;

    public final int getDropzoneWidth() {
    	return dropzoneDrawable.getIntrinsicWidth();
    }

    /**
     * Reloads the drawable only when the zone changes. A value outside the four constants still
     * becomes pressedZone but keeps the old drawable.
     */
    private void setPressedZone(int zone) {
        if (zone != pressedZone) {
            switch (zone) {
            case zoneNone:
                dropzoneDrawable = context.getResources().getDrawable(R.drawable.dropzone_pressed_none);
                break;
            case zoneSetting:
                dropzoneDrawable = context.getResources().getDrawable(R.drawable.dropzone_pressed_setting);
                break;
            case zoneNetwork:
                dropzoneDrawable = context.getResources().getDrawable(R.drawable.dropzone_pressed_network);
                break;
            case zoneSecurity:
                dropzoneDrawable = context.getResources().getDrawable(R.drawable.dropzone__pressed_security);
                break;
            }
            pressedZone = zone;
        }
    }

    /**
     * MenuHandler passes these as the literals 11 and 10, so the values must stay in step.
     */
    private final int networkOnState = 10, networkOffState = 11;
    private int networkState = -1;

    void setNetworkIcon(int type) {
        if (type != networkState) {
            switch (type) {
            case networkOnState:
                networkIconDrawable = context.getResources().getDrawable(R.drawable.ic_network_on);
                break;
            case networkOffState:
                networkIconDrawable = context.getResources().getDrawable(R.drawable.ic_network_off);
                break;
            }
            networkState = type;
        }
    }

    /**
     * refreshHandler is created before refreshState runs, so the very first refresh can already
     * schedule the end of the clean-done text.
     */
    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        settings = new AppPrefs(context);
        refreshHandler = new MenuHandler(this);
        refreshState(context);
    }

    private final int ringNormal = 100, ringWarn = 101, ringDanger = 102, ringNormalPressed = 103, ringWarnPressed = 104, ringDangerPressed = 105;
    private int ringState = -1;
    /**
     * Holds the zone of the latest touch event, so ACTION_UP acts on the zone where the finger is
     * lifted, not where it went down.
     */
    private int eventRange = -1;
    /**
     * Dropzone height in pixels that all offsets in onDraw are written against; see scale.
     */
    private float referenceSize = 345;

    /**
     * Same caching as setPressedZone: the ring drawable is reloaded only when the state changes.
     */
    private void setRingState(int state) {
        if (state != ringState) {
            switch (state) {
            case ringNormal:
                memoryRingDrawable = context.getResources().getDrawable(R.drawable.memory_ring_normal);
                break;
            case ringWarn:
                memoryRingDrawable = context.getResources().getDrawable(R.drawable.memory_ring_warn);
                break;
            case ringDanger:
                memoryRingDrawable = context.getResources().getDrawable(R.drawable.memory_ring_danger);
                break;
            case ringNormalPressed:
                memoryRingDrawable = context.getResources().getDrawable(R.drawable.memory_ring_normal_pressed);
                break;
            case ringWarnPressed:
                memoryRingDrawable = context.getResources().getDrawable(R.drawable.memory_ring_warn_pressed);
                break;
            case ringDangerPressed:
                memoryRingDrawable = context.getResources().getDrawable(R.drawable.memory_ring_danger_pressed);
                break;
            }
            ringState = state;
        }
    }

    private void refreshState(Context context) {
        memoryPercent = MemoryUtil.getUsedPercent(context);
        AppPrefs prefs = new AppPrefs(this.context);
        long lastClean = prefs.getShortcutLastCleanTime();
        // Within 15 s of the last shortcut clean, message 0 is posted for the moment the window
        // ends. A clean 6 s ago gives gap = 15000 - 6000 = 9000 ms, after which MenuHandler
        // restores the accelerate text.
        if(lastClean != 0 && (System.currentTimeMillis() - lastClean) <= 15000L) {
            statusText = this.context.getString(R.string.floating_window_clean_done);
            if(refreshHandler!=null){
                long gap = lastClean + 15000L - System.currentTimeMillis();
                refreshHandler.sendEmptyMessageDelayed(0, gap);
            }
        }else{
            statusText = this.context.getString(R.string.floating_window_accleter);
        }
        setPressedZone(zoneNone);
        // The speed-display preference being on selects the network-off icon, and off selects the
        // on icon.
        if (settings.isDisplaySpeed()) {
            setNetworkIcon(networkOffState);
        } else {
            setNetworkIcon(networkOnState);
        }
        // windmillState is written by ServiceHandler's memory check: 2 gives danger, 1 gives warn,
        // any other value gives normal.
        if (FloatingWindowController.windmillState == 2) {
            setRingState(ringDanger);
        } else if (FloatingWindowController.windmillState == 1) {
            setRingState(ringWarn);
        } else {
            setRingState(ringNormal);
        }

    }

    private final int stateIdle = 0, stateActive = 1;

    private Drawable dropzoneDrawable;
    private Drawable memoryRingDrawable;
    private Drawable networkIconDrawable;
    Context context;
    private Paint paint;
    AppPrefs settings;
    private int memoryPercent;
    String statusText;
    private float scale;
    private Handler refreshHandler;

	/**
	 * Re-reads memory, clean time and preferences, then asks for a redraw.
	 */
	public final void refresh(Context context) {
		refreshState(context);
		this.invalidate();
	}

    public FloatingMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FloatingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatingMenuView(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // scale maps reference-layout pixels to the real drawable. A 690-pixel-high dropzone gives
        // 690 / 345 = 2, so the network icon lands at (480, 152) and the percentage text is 120
        // px.
        scale = (float) dropzoneDrawable.getIntrinsicHeight() / referenceSize;

        Drawable drawable = dropzoneDrawable;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        
        drawable = memoryRingDrawable;
        int ringHoleRadius = drawable.getIntrinsicHeight() / 2;
        // The ring is centred and drawn 5 * scale larger than its intrinsic size on every side.
        drawable.setBounds(dropzoneDrawable.getIntrinsicWidth() / 2 - ringHoleRadius - (int) (5 * scale), dropzoneDrawable.getIntrinsicHeight() / 2 - ringHoleRadius - (int) (5 * scale),
                dropzoneDrawable.getIntrinsicWidth() / 2 + ringHoleRadius + (int) (5 * scale), dropzoneDrawable.getIntrinsicHeight() / 2 + ringHoleRadius + (int) (5 * scale));
        drawable.draw(canvas);

        drawable = networkIconDrawable;
        drawable.setBounds((int) (240 * scale), (int) (76 * scale), (int) (240 * scale) + drawable.getIntrinsicWidth(), (int) (76 * scale)
                + drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        // Each text block resets the paint so that the size, colour or alignment of the previous
        // block cannot carry over.
        paint.reset();
        paint.setTextSize(20 * scale);
        paint.setColor(context.getResources().getColor(R.color.floating_window_text_memory));
        paint.setTextAlign(Align.CENTER);
        paint.setAntiAlias(true);
        // Baselines are offsets from the centre: the label sits 40 * scale above, the percentage
        // and % sign 20 * scale below, and the status 48 * scale below, with % shifted 40 * scale
        // right.
        canvas.drawText(context.getString(R.string.floating_window_memory), dropzoneDrawable.getIntrinsicWidth() / 2, dropzoneDrawable.getIntrinsicHeight() / 2 - 40
                * scale, paint);

        paint.reset();
        paint.setTextSize(60 * scale);
        if (FloatingWindowController.windmillState == 2) {
            paint.setColor(context.getResources().getColor(R.color.floating_window_text_danger));
        } else if (FloatingWindowController.windmillState == 1) {
            paint.setColor(context.getResources().getColor(R.color.floating_window_text_warn));
        } else {
            paint.setColor(context.getResources().getColor(R.color.floating_window_text_normal));
        }
        paint.setTextAlign(Align.CENTER);
        paint.setAntiAlias(true);
        canvas.drawText(String.valueOf(memoryPercent), dropzoneDrawable.getIntrinsicWidth() / 2, dropzoneDrawable.getIntrinsicHeight() / 2 + 20 * scale,
                paint);

        paint.reset();
        paint.setTextSize(18 * scale);
        if (FloatingWindowController.windmillState == 2) {
            paint.setColor(context.getResources().getColor(R.color.floating_window_text_danger));
        } else if (FloatingWindowController.windmillState == 1) {
            paint.setColor(context.getResources().getColor(R.color.floating_window_text_warn));
        } else {
            paint.setColor(context.getResources().getColor(R.color.floating_window_text_normal));
        }
        paint.setTextAlign(Align.CENTER);
        paint.setAntiAlias(true);
        canvas.drawText("%", dropzoneDrawable.getIntrinsicWidth() / 2 + 40 * scale,
                dropzoneDrawable.getIntrinsicHeight() / 2 + 20 * scale, paint);

        paint.reset();
        paint.setTextSize(20 * scale);
        paint.setColor(context.getResources().getColor(R.color.floating_window_text_acceleter));
        paint.setTextAlign(Align.CENTER);
        paint.setAntiAlias(true);
        canvas.drawText(statusText, dropzoneDrawable.getIntrinsicWidth() / 2, dropzoneDrawable.getIntrinsicHeight() / 2 + 48 * scale,
                paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        // coordinates relative to the centre of the dropzone drawable
        float x = event.getX() - dropzoneDrawable.getIntrinsicWidth() / 2;
        float y = event.getY() - dropzoneDrawable.getIntrinsicHeight() / 2;
        // d is the distance from the centre. A touch exactly on the centre gives 0, which makes x
        // / d NaN.
        double d = Math.sqrt((double) (x * x + y * y));
        double angel = 90;
        
        // angle in degrees, found by bisection on the cosine
        double a = 180;
        double b = 0;
        double cos = x / d;
        // The search needs cos strictly inside (-1, 1); for NaN or a touch on the horizontal axis
        // it is skipped and angel stays 90. Cosine falls from 1 to -1 over 0..180 degrees, so each
        // step pulls b up or a down toward the angle until they are within 1e-5. For example, x =
        // 50, y = -50 gives cos ≈ 0.707 and angel ≈ 45.
        if (cos < 1.0 && cos > -1.0) {
            do {
                if (Math.cos(Math.PI * angel / 180) >= cos) {
                    b = angel;
                    angel = (angel + a) / 2;
                }
                if (Math.cos(Math.PI * angel / 180) <= cos) {
                    a = angel;
                    angel = (b + angel) / 2;
                }
            } while (Math.abs(b - a) > 1e-05);
        }

        // Within the ring's half width is zone 0. Between that and the dropzone's half width,
        // screen y grows downward, so y < 0 is the upper half, split at 90 degrees into 2 (right)
        // and 3 (left). In the lower half, 30 to 150 degrees is 1: x = -50, y = 50 gives about
        // 135, zone 1. Anything else, including d = 0, is -1.
        int arcRadius = memoryRingDrawable.getIntrinsicWidth() / 2;
        int menuRadius = dropzoneDrawable.getIntrinsicWidth() / 2;
        double euclidean = d;
        if (euclidean > 0 && euclidean <= arcRadius) {
            eventRange = 0;
        } else if (euclidean > arcRadius && euclidean <= menuRadius) {
            if (y < 0) {
                if (angel >= 0 && angel <= 90) {
                    eventRange = 2;
                } else {
                    eventRange = 3;
                }
            } else {
                if (angel >= 0 && angel < 30) {
                    eventRange = 2;
                } else {
                    if (angel >= 30 && angel < 150) {
                        eventRange = 1;
                    } else {
                        eventRange = 3;
                    }
                }
            }
        } else {
            eventRange = -1;
        }
        AppLogger.debug("2222222", " scal: " + scale);
        AppLogger.debug("2222222", " x: " + x + " y: " + y + " dis: " + d + " angle: " + angel + " mEventRange: " + eventRange);

        // Only ACTION_DOWN and ACTION_UP change anything; other actions just update eventRange.
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            switch (eventRange) {
            case 0:
                if (FloatingWindowController.windmillState == 2) {
                    setRingState(ringDangerPressed);
                } else if (FloatingWindowController.windmillState == 1) {
                    setRingState(ringWarnPressed);
                } else {
                    setRingState(ringNormalPressed);
                }
                break;
            case 1:
                setPressedZone(zoneSetting);
                break;
            case 2:
                setPressedZone(zoneNetwork);
                break;
            case 3:
                setPressedZone(zoneSecurity);
                break;
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            // Visuals return to rest before the action runs, whatever zone the finger ended in.
            setPressedZone(zoneNone);
            if (FloatingWindowController.windmillState == 2) {
                setRingState(ringDanger);
            } else if (FloatingWindowController.windmillState == 1) {
                setRingState(ringWarn);
            } else {
                setRingState(ringNormal);
            }
            invalidate();

            switch (eventRange) {
            case 0:
                FloatingManagerService.cleanMemory();
            	if (listener != null) listener.onAction(0);
                break;
            case 1:
                // NEW_TASK lets startActivity work from a non-activity context such as a
                // service's.
                Intent settingIntent = new Intent(context, SettingActivity.class);
                context.startActivity(settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                if (listener != null) listener.onAction(1);
                break;
            case 2:
                // Only the preference flips here; the icon follows when refreshState or
                // updateNetworkIcon runs. The record is sent only when the display is switched on.
                settings.setDisplaySpeed(!settings.isDisplaySpeed());
                if (settings.isDisplaySpeed()) {
                    BehaviorDatabase.getInstance(context).sendRecordNumber("1011003");
                }
                if (listener != null) listener.onAction(2);
                break;
            case 3:
                context.startActivity(new Intent(context, SecurityMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                BehaviorDatabase.getInstance(context).sendRecordNumber("1011008");
                if (listener != null) listener.onAction(3);
                break;
            // -1 means the touch ended outside the menu, and the listener still receives -1.
            case -1:
            	if (listener != null) listener.onAction(-1);
            	break;
            }

            break;
        }

        // Returning true for every event keeps the rest of the gesture, including ACTION_UP,
        // coming to this view.
        return true;
    }
    
    /**
     * Null until setMenuListener is called; every action checks for null, so the menu works
     * without a listener.
     */
    private MenuActionListener listener = null;
    
    public final void setMenuListener(MenuActionListener l) {
    	listener = l;
    }
    
    /**
     * Posts message 1 so that MenuHandler re-syncs the icon with the preference on the handler's
     * thread.
     */
    public final void updateNetworkIcon() {
    	if (refreshHandler != null) refreshHandler.sendEmptyMessage(1);
    }
}
