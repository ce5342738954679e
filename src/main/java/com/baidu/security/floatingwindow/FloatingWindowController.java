package com.baidu.security.floatingwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.prefs.AppPrefs;

/**
 * The floating window controller
 */
public final class FloatingWindowController implements Animation.AnimationListener {
    /**
     * Floating window layouts
     */
    static View memoryView = null;
    /**
     * These views are static, so every controller instance shares them, and each create*View call
     * replaces the one stored here.
     */
    private static View circleView = null;
    private static View windmillView = null;
    private static View menuView = null;

    /**
     * Whether floating windows are currently displayed
     */
    private static boolean memoryAdded = false;
    /**
     * Each flag is true only while its view is attached to the window manager. The show and hide
     * methods check it, so they pick addView or updateViewLayout and never remove a view twice.
     */
    static boolean circleAdded = false;
    private static boolean windmillAdded = false;
    static boolean menuAdded = false;

    /**
     * Current windmill state
     */
    public static int windmillState = -1;
    /**
     * Whether windmill is being animated
     */
    public static boolean isAnimating = false;

    /**
     * Margin of the circle from its border
     */
    final int margin = 15;

    /**
     * Scale of the windmill drawable relative to its base height
     */
    float scale;

    /**
     * Height of the status bar
     */
    int statusBarHeight;
    private int circleHeight;
    /**
     * Read from the circle_floating_after bitmap in createCircleView. The drop radius in
     * WindmillTouchListener is derived from it.
     */
    int circleWidth;

    /**
     * App settings storage
     */
    AppPrefs settings;

    // results and progress of the process search
    int processCount;
    /**
     * Written by ProcessSearchTask on its background thread and read on the UI thread in
     * onProgressUpdate.
     */
    String processName;
    /**
     * Both flags are reset when a search starts. searchReady turns true once the results are
     * stored; searchDone turns true only in onPostExecute, after cleanup.
     */
    boolean searchDone = false;
    boolean searchReady = false;

    /**
     * Whether the windmill has been dragged i.e. is being dragged now or has been recently
     */
    public boolean dragged = false;
    /**
     * Whether the windmill position is currently offset upwards because it is being dragged
     */
    private boolean shiftedDown = false;

    /**
     * Context invoking the service
     */
    Context context;

    /**
     * Interface to the window manager
     */
    WindowManager windowManager;

    /**
     * Images within floating windows
     */
    ImageView memoryImageView;
    ImageView circleImageView;
    ImageView windmillImageView;

    /**
     * Whether user is currently touching windmill
     */
    public boolean touching = false;

    /**
     * Whether we are currently in the region close enough to the circle to switch to overall view
     */
    boolean inCircle = false;
    /**
     * Where the finger landed inside the view at ACTION_DOWN. It is subtracted from raw
     * coordinates so the same point of the windmill stays under the finger.
     */
    float touchOffsetX;
    float touchOffsetY;
    /**
     * Initially touched raw locations; needed to ignore small movements
     */
    float touchDownRawX;
    float touchDownRawY;

    /**
     * Divisor for scale. A windmill_normal that is 86 px tall gives scale 86 / 43 = 2.0, so the
     * drag lift of 80 * scale is 160 px and the tap slop of 6 * scale is 12 px.
     */
    private float density = 43;
    /**
     * Layout parameters for floating windows
     */
    private WindowManager.LayoutParams memoryParams;
    private WindowManager.LayoutParams circleParams;
    private WindowManager.LayoutParams windmillParams;

    /**
     * Animations for the windmill floating window
     */
    private Animation rotateIn;
    private Animation rotateOut;
    private Animation rotateFade;
    AnimationSet fadeInSet;
    private AnimationSet fadeOutSet;
    private Animation scaleIn;
    private Animation scaleOut;
    private Animation alphaIn;
    private Animation alphaOut;

    /**
     * Click handler for the memory windmill
     */
    View.OnClickListener menuClickListener;

    /**
     * Static, so one callback serves every ProcessSearchTask. When it is null, nobody is notified.
     */
    public static SearchCallback callback = null;

    public static void setCallback(SearchCallback searchCallback) {
        callback = searchCallback;
    }

    /**
     * Creates the controller
     */
    public FloatingWindowController(Context context) {
        this.context = context;
        settings = new AppPrefs(context);

        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The division is float because density is a float. Every pixel offset and threshold in
        // the drag code scales with this value.
        this.scale = this.context.getResources().getDrawable(R.drawable.windmill_normal).getIntrinsicHeight() / density;
    }

    /**
     * Creates layout parameters for hidden floating windmill view
     */
    public final void createMemoryView() {
        memoryView = LayoutInflater.from(context).inflate(R.layout.memory_floating_window, null);
        memoryImageView = (ImageView) memoryView.findViewById(R.id.memory_image_view);

        // Initialize layout parameters
        memoryParams = new WindowManager.LayoutParams();
        // A system overlay type, so the windmill floats over other apps. addView fails without the
        // SYSTEM_ALERT_WINDOW permission.
        memoryParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // NOT_FOCUSABLE leaves key input with the app underneath. NOT_TOUCH_MODAL passes touches
        // outside this small window through to that app.
        memoryParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams
                .FLAG_NOT_TOUCH_MODAL;
        memoryParams.format = PixelFormat.RGBA_8888;
        // With top-left gravity, x and y are absolute screen offsets, which setPosition and
        // snapToEdge write directly.
        memoryParams.gravity = Gravity.LEFT | Gravity.TOP;
        memoryParams.x = settings.getFloatX();
        memoryParams.y = settings.getFloatY();
        memoryParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        memoryParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        memoryView.setOnTouchListener(new WindmillTouchListener(this));

        menuClickListener = new MenuOpenClickListener(this);
    }

    /**
     * State 0 shows the normal image, 1 warn and 2 danger; any other value, such as the initial
     * -1, keeps the current image. Nothing changes while the user touches a shown windmill, so the
     * drag image is not replaced mid-drag. Otherwise the window is also added or refreshed.
     */
    public final void setState(int state) {
        if (!touching || !memoryAdded) {
            switch (state) {
                case 0:
                    memoryImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.windmill_normal));
                    break;
                case 1:
                    memoryImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.windmill_warn));
                    break;
                case 2:
                    memoryImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.windmill_danger));
                    break;
                default:
                    break;
            }
            showMemoryView();
        }
    }

    /**
     * Sets the windmill position based on offset for current touch, adapting for status bar height
     */
    public final void setPosition(int touchRawX, int touchRawY) {
        // The status bar height is taken once from the top of the visible display frame and
        // cached. Because 0 means "not measured yet", a real height of 0 is read again on every
        // call.
        if (statusBarHeight == 0) {
            View rootView = memoryView.getRootView();
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            statusBarHeight = r.top;
        }

        memoryParams.x = touchRawX;
        // Raw y counts from the top of the screen, while this window's y starts below the status
        // bar.
        memoryParams.y = touchRawY - statusBarHeight;
        if (dragged) {
            shiftedDown = true;
            // While dragging, the windmill is lifted above the finger so it stays visible. With
            // scale 2 it moves 160 px up, and snapToEdge takes the lift back off after the drag
            // ends.
            memoryParams.y -= (int) (80 * scale);
        }
    }

    /**
     * Display windmill at saved params
     */
    public final void showMemoryView() {
        // addView on an attached view and updateViewLayout on a detached one both fail, so the
        // added flag chooses between them. The same pattern is used for the circle, windmill and
        // menu windows.
        if (memoryAdded) {
            windowManager.updateViewLayout(memoryView, memoryParams);
        } else {
            windowManager.addView(memoryView, memoryParams);
            memoryAdded = true;
        }
    }

    /**
     * Hides windmill
     */
    public final void hideMemoryView() {
        if (memoryAdded) {
            windowManager.removeView(memoryView);
            memoryAdded = false;
        }
    }

    /**
     * Creates layout parameters for show circle view after dragging
     */
    public final void createCircleView() {

        circleView = LayoutInflater.from(context).inflate(R.layout.circle_floating_window, null);
        circleImageView = (ImageView) circleView.findViewById(R.id.circle_image_view);

        // Initialize layout parameters
        circleParams = new WindowManager.LayoutParams();
        // The drop circle uses TYPE_PHONE and is centered on screen. WindmillTouchListener
        // computes the circle's center to match this placement.
        circleParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        circleParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams
                .FLAG_NOT_TOUCH_MODAL;
        circleParams.format = PixelFormat.RGBA_8888;
        circleParams.gravity = Gravity.CENTER;
        circleParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        circleParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The bitmap is decoded only to measure it, and circleWidth sets the drop radius.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_floating_after);
        this.circleHeight = bitmap.getHeight();
        this.circleWidth = bitmap.getWidth();

        // animations for windmill
        rotateIn = new RotateAnimation(0f, 1200f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateIn.setDuration(1200);

        scaleIn = new ScaleAnimation(0.6f, 1f, 0.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleIn.setDuration(1200);

        alphaIn = new AlphaAnimation(0f, 1f);
        alphaIn.setDuration(800);

        // combined fade-in animation on windmill
        fadeInSet = new AnimationSet(true);
        fadeInSet.addAnimation(rotateIn);
        fadeInSet.addAnimation(scaleIn);
        fadeInSet.addAnimation(alphaIn);
        fadeInSet.setFillAfter(true);
        fadeInSet.setFillEnabled(true);
        // Setting the set's duration pushes 1200 ms down to all children, so alphaIn also runs
        // 1200 ms instead of its own 800.
        fadeInSet.setDuration(1200);
        fadeInSet.setInterpolator(new LinearInterpolator());
        // Through this listener, onAnimationEnd chains fadeInSet, then rotateOut, then fadeOutSet.
        fadeInSet.setAnimationListener(this);

        // rotate out
        rotateOut = new RotateAnimation(0f, 600f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateOut.setDuration(600);
        // Fill-after holds the final rotation until fadeOutSet replaces this animation.
        rotateOut.setFillAfter(true);
        rotateOut.setFillEnabled(true);
        rotateOut.setInterpolator(new LinearInterpolator());
        // setting up animation listener so the fade-out set starts after this animation finishes
        rotateOut.setAnimationListener(this);

        // animations
        rotateFade = new RotateAnimation(0f, 1500f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateFade.setDuration(1500);

        scaleOut = new ScaleAnimation(1f, 0.6f, 1f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                .RELATIVE_TO_SELF, 0.5f);
        scaleOut.setDuration(1500);

        alphaOut = new AlphaAnimation(1f, 0f);
        alphaOut.setDuration(800);

        // Rotate out while fading and shrinking
        fadeOutSet = new AnimationSet(true);
        fadeOutSet.addAnimation(rotateFade);
        fadeOutSet.addAnimation(alphaOut);
        fadeOutSet.addAnimation(scaleOut);
        fadeOutSet.setInterpolator(new LinearInterpolator());
        // This overrides the children's durations as well, so alphaOut runs 1500 ms, not 800.
        fadeOutSet.setDuration(1500);
        fadeOutSet.setAnimationListener(this);
    }

    /**
     * Display circle view at saved params
     */
    public final void showCircleView() {
        if (circleAdded) {
            windowManager.updateViewLayout(circleView, circleParams);
        } else {
            windowManager.addView(circleView, circleParams);
            circleAdded = true;
        }
    }

    /**
     * Hides circle
     */
    public final void hideCircleView() {
        if (circleAdded) {
            windowManager.removeView(circleView);
            circleAdded = false;
        }
    }

    /**
     * Creates layout parameters for overall windmill view
     */
    public final void createWindmillView() {
        windmillView = LayoutInflater.from(context).inflate(R.layout.windmill_floating_window, null);
        windmillImageView = (ImageView) windmillView.findViewById(R.id.windmill_image_view);

        // Initialize layout parameters
        windmillParams = new WindowManager.LayoutParams();
        windmillParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        windmillParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams
                .FLAG_NOT_TOUCH_MODAL;
        windmillParams.format = PixelFormat.RGBA_8888;
        windmillParams.gravity = Gravity.CENTER;
        windmillParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windmillParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Display windmill view centered on screen
     */
    public final void showWindmillView() {
        if (windmillAdded) {
            windowManager.updateViewLayout(windmillView, windmillParams);
        } else {
            windowManager.addView(windmillView, windmillParams);
            windmillAdded = true;
        }
    }

    /**
     * Starts the cleaning animation
     */
    public final void startCleanAnimation() {
        // only search if allowed
        if (FloatingManagerService.shouldShowFloating(context)) {
            // The search runs alongside the animation, and its toast and callbacks arrive whenever
            // it finishes.
            new ProcessSearchTask(this).execute();
        }

        hideMemoryView();
        // isAnimating stays true until fadeOutSet ends in onAnimationEnd.
        isAnimating = true;
        showWindmillView();
        windmillImageView.setAnimation(fadeInSet);
        fadeInSet.startNow();

        BehaviorDatabase.getInstance(this.context).sendRecordNumber("1011002");
    }

    /**
     * Save floating window parameters to settings
     */
    public final void savePosition() {
        // Store the location to remember window position
        if (memoryParams != null) {
            // Skipped until createMemoryView has built memoryParams.
            settings.setFloatingWindowParamsX(memoryParams.x);
            settings.setFloatingWindowParamsY(memoryParams.y);
        }
    }

    /**
     * Snaps the dragged windmill to the closest side of the screen
     */
    public final void snapToEdge() {
        int width = windowManager.getDefaultDisplay().getWidth();
        // The grabbed point, not the window's left edge, is compared with the screen middle. With
        // width 1080 and touchOffsetX 40, x 480 snaps left (520 < 540) and x 510 snaps right
        // (550).
        if (memoryParams.x + touchOffsetX < width / 2) {
            memoryParams.x = 0;
        } else {
            memoryParams.x = width;
        }

        // The drag lift is undone only once dragging has ended. Clearing shiftedDown keeps it from
        // being added back twice.
        if (!dragged && shiftedDown) {
            shiftedDown = false;
            memoryParams.y = memoryParams.y + (int) (80 * scale);
        }
    }

    FloatingMenuView floatingMenuView;
    private WindowManager.LayoutParams menuParams;
    private Animation menuZoomIn;

    /**
     * Registered only while the menu is attached, so the network icon stays current.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefListener = new
            DisplaySpeedPrefListener(this);

    /**
     * Creates the menu view
     */
    public final void createMenuView() {

        // Menu view
        menuView = LayoutInflater.from(context).inflate(R.layout.floating_menu_layout, null);
        floatingMenuView = (FloatingMenuView) menuView.findViewById(R.id.floating_menu_view);

        menuParams = new WindowManager.LayoutParams();
        // No flags are set, so unlike the other windows the menu can take focus. MenuKeyListener
        // relies on that to receive Back.
        menuParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        menuParams.format = PixelFormat.RGBA_8888;
        menuParams.gravity = Gravity.CENTER;
        menuParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        menuParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        // Menu open animation
        menuZoomIn = AnimationUtils.loadAnimation(context, R.anim.zoom_in);

        // listener waiting for click off menu region
        menuView.setOnTouchListener(new MenuTouchListener(this));

        //associate key to hide
        menuView.setFocusableInTouchMode(true);
        menuView.setOnKeyListener(new MenuKeyListener(this));

        // listener for menu selection
        floatingMenuView.setMenuListener(new MenuItemListener(this));
    }

    /**
     * Show menu
     */
    public final void showMenu() {
        // The menu content is refreshed even when the menu is already showing.
        floatingMenuView.refresh(context);
        if (menuAdded) {
            windowManager.updateViewLayout(menuView, menuParams);
        } else {
            windowManager.addView(menuView, menuParams);
            menuAdded = true;
            // Registration is paired with unregisterListener in hideMenu, and both are guarded by
            // menuAdded, so the listener is registered at most once.
            settings.registerListener(prefListener);

            // The zoom-in plays only on the first add, not on layout updates.
            menuView.setAnimation(menuZoomIn);
            menuZoomIn.startNow();

            BehaviorDatabase.getInstance(context).sendRecordNumber("1010021");
        }
    }

    /**
     * Hide menu
     */
    public final void hideMenu() {
        if (menuAdded) {
            windowManager.removeView(menuView);
            menuAdded = false;
            settings.unregisterListener(prefListener);
        }
    }


    @Override public void onAnimationStart(Animation animation) {

    }

    /**
     * Chains the windmill animations and restores the windmill when they finish
     */
    @Override public void onAnimationEnd(Animation animation) {
        // Each stage is identified by comparing with the stored instances. When fadeInSet ends,
        // rotateOut starts; when rotateOut ends, fadeOutSet starts; when fadeOutSet ends, the
        // full-screen window is removed and the small windmill comes back.
        if (animation.equals(rotateOut)) {
            windmillImageView.setAnimation(fadeOutSet);
            fadeOutSet.startNow();
        } else if (animation.equals(fadeInSet)) {
            windmillImageView.setAnimation(rotateOut);
            rotateOut.startNow();
        } else if (animation.equals(fadeOutSet)) {
            // remove animated windmill
            if (windmillAdded) {
                windowManager.removeView(windmillView);
                windmillAdded = false;
            }
            // isAnimating is cleared before setState, which adds the small windmill back with the
            // current state's image.
            isAnimating = false;
            setState(windmillState);
        }
    }

    /**
     * Animation repeating
     */
    @Override public void onAnimationRepeat(Animation animation) {
    }
}
