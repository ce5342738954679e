/*
 * Draws a column of 27 index cells, '#' then A to Z, laid out in onMeasure from the measured
 * height, and maps touch positions to those cells. onTouchEvent picks a cell and calls selectItem,
 * which fills the floating hint view that onFinishInflate creates and show adds to the window
 * manager. The listener set in show receives each newly selected letter. A small state machine
 * keeps IndexViewUpdater queued on the handler only in the fading state entered on touch up, and
 * setSelectedLetter lets outside code move the highlight while no finger is down. Callers pair
 * show with dismiss, which removes the hint window.
 */
package com.baidu.security.foreground.harassintercept;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.security.R;

import java.util.ArrayList;

/**
 * Vertical index strip of '#' plus A–Z. Touching it selects a letter and reports it through
 * CharInputListener.onCharTyped. While selecting, a separate window shows the letter with its previous
 * and next neighbours.
 */
public class IndexView extends View {
    private static final String TAG = IndexView.class.getSimpleName();
    private int bgColor;

    private static final int STATE_IDLE = 0;
    private static final int STATE_TOUCHED = 1;
    private static final int STATE_FADING = 2;

    /**
     * Background area drawn while touching, inset by BG_HORIZONTAL_PADDING on each side; it stays
     * null when the view is 12 pixels wide or less.
     */
    private Rect clipRegion;

    private static final int BG_HORIZONTAL_PADDING = 6;
    private int TOP_PADDING;
    private int textSizeLand;
    private int textSizePort;
    private float lastTouchY;
    /**
     * Height of one index cell in pixels, set in onMeasure and used to turn a touch y into a cell
     * index.
     */
    private float height1;
    private boolean isTouching;
    private boolean colorBlue = false;
    private IndexEntry selectedItem;
    private TextPaint normalPaint = new TextPaint();
    private TextPaint selectedPaint = new TextPaint();
    private Paint bgPaint = new Paint();
    private boolean horizontal = true;
    /**
     * Holds IndexEntry objects only; after each measure it is either empty or holds exactly 27
     * entries.
     */
    private ArrayList entryList = new ArrayList();
    private CharInputListener listener;
    private int state;
    private int viewWidth;
    private int viewHeight;
    private final Handler handler = new Handler();
    private IndexViewUpdater updater = new IndexViewUpdater(this, (byte) 0);
    private View indexFloatView;
    private TextView floatTextView;
    private TextView floatTextViewUp;
    private TextView floatTextViewDown;

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TOP_PADDING = getResources().getDimensionPixelSize(R.dimen.index_padding_vertical);
        bgColor = getResources().getColor(R.color.index_background);
        textSizeLand = getResources().getDimensionPixelSize(R.dimen.index_text_size_l);
        textSizePort = getResources().getDimensionPixelSize(R.dimen.index_text_size_p);
    }

    /**
     * Returns the position in letters of the first string whose first character equals letter,
     * assuming letters is sorted and every string is non-empty. A null or empty array, or a '#'
     * query, returns 0, and the scan stops with -1 once a first character exceeds letter. Example:
     * {"#x","Apple","Cat"} with 'C' skips index 0, passes 'A' and returns 2; with 'B' it reaches
     * 'C' > 'B' and returns -1.
     */
    public static int indexOfLetter(final String[] letters, final char letter) {
        if ((letters != null) && (letters.length > 0) && (letter != '#')) {
            for (int i = 0; i < letters.length; i++) {
                // When the first entry does not start with a letter, it is skipped
                if ((letters[0].charAt(0) < 'A') || (letters[0].charAt(0) > 'Z')) {
                    if (i == 0) {
                        continue;
                    }
                }
                char firstChar = letters[i].charAt(0);
                if (letter < firstChar) {
                    return -1;
                }
                int diff = letter - firstChar;
                if (Math.abs(diff) == 0) {
                    return i;
                }
            }
            return -1;
        }
        return 0;
    }

    /**
     * Hides the hint window and returns to idle, which also drops any updater still queued on the
     * handler.
     */
    final void hideHint() {
        this.indexFloatView.setVisibility(View.GONE);
        setState(STATE_IDLE);

    }

    private void addItem(final char letter, final float x, final float y) {
        this.entryList.add(new IndexEntry(this, letter, x, y));
    }

    /**
     * Touch and idle both cancel a queued updater so it cannot run while a finger is down; only
     * the fading state queues it. The state field is written after the handler work.
     */
    private void setState(final int state) {
        switch (state) {
        case STATE_IDLE:
            this.handler.removeCallbacks(updater);
            break;
        case STATE_TOUCHED:
            this.handler.removeCallbacks(updater);
            break;
        case STATE_FADING:
            this.handler.post(updater);
            break;
        default:
            break;
        }
        this.state = state;
    }

    private void showHint() {
        this.indexFloatView.setVisibility(View.VISIBLE);
    }

    /**
     * Out-of-range indexes are ignored. Reselecting the current entry only reshows the hint, so
     * the listener fires once per change. Because the list holds 0 or 27 entries, the index+1 and
     * index-1 reads below stay in range.
     */
    private void selectItem(int index) {
        int count = this.entryList.size();
        if (index < 0 || index >= count) {
            return ;
        }
        IndexEntry curItem = (IndexEntry) this.entryList.get(index);
        if (curItem.equals(this.selectedItem)) {
            showHint();
            return ;
        }
        IndexEntry prevItem =null;
        IndexEntry nextItem =null;
        if (index == 0) {
            nextItem = (IndexEntry) this.entryList.get(index+1);
            prevItem = null;
        } else if (index == count - 1){
            prevItem = (IndexEntry) this.entryList.get(index-1);
            nextItem = null;
        } else {
            prevItem = (IndexEntry) this.entryList.get(index-1);
            nextItem = (IndexEntry) this.entryList.get(index+1);
        }

        selectedItem = curItem;
        if (curItem != null) {
            floatTextView.setText(curItem.toString());
        }
        if (prevItem != null) {
            floatTextViewUp.setText(prevItem.toString());
        }
        if (nextItem != null) {
            floatTextViewDown.setText(nextItem.toString());
        }
        // INVISIBLE rather than GONE keeps each neighbour slot's space in the hint layout; a
        // hidden slot keeps its old text.
        floatTextViewUp.setVisibility(prevItem != null ? View.VISIBLE : View.INVISIBLE);
        floatTextView.setVisibility(curItem != null ? View.VISIBLE : View.INVISIBLE);
        floatTextViewDown.setVisibility(nextItem != null ? View.VISIBLE : View.INVISIBLE);
        showHint();
        if (this.listener != null) {
            this.listener.onCharTyped(curItem.letter);
        }
    }

    /**
     * Clears the listener first so no callback fires during teardown. Errors, such as the hint
     * window not being attached, are caught and printed.
     */
    public final void dismiss(final Activity activity) {
        try {
            this.listener = null;
            hideHint();
            // If removeView throws, the setVisibility call after it is skipped, though the
            // listener has already been cleared and the hint hidden.
            activity.getWindowManager().removeView(indexFloatView);
            setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null activity. Otherwise it sets the listener, styles the paints for the
     * current orientation and adds the hint view to the activity's window manager, so each show
     * should be matched by a dismiss before the next show.
     */
    public final void show(final Activity activity, final CharInputListener indexListener) {
       if (activity != null) {
            this.listener = indexListener;

            if (activity != null) {
                int indexWidth = getResources().getDimensionPixelSize(R.dimen.float_index_hint_width_size);
                // The hint window is 1.54 times as tall as it is wide; a 100 pixel width gives
                // 154.
                int indexHeight = (int) (indexWidth * 1.54f);
                Display display = activity.getWindowManager().getDefaultDisplay();
                Configuration config = getResources().getConfiguration();
                int orientation = config != null ? config.orientation : Configuration.ORIENTATION_PORTRAIT;
                // Window offset: in portrait a fifth of the display width across and 0 down, in
                // landscape a third across and a sixteenth of the height down; a 1080 pixel wide
                // portrait display gives x = 216.
                int x = orientation == Configuration.ORIENTATION_PORTRAIT ?
                        display.getWidth() / 5 : display.getWidth() / 3;
                int y = orientation == Configuration.ORIENTATION_PORTRAIT ? 0 :
                                display.getHeight() / 16;
                boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
                Resources resources = this.getResources();
                int color = resources.getColor(R.color.index_normal_text_light);
                int color1 = resources.getColor(R.color.index_normal_text_dark);
                int color2 = resources.getColor(R.color.index_light_text);
                int color3 = resources.getColor(this.colorBlue ? R.color.index_float_hint_small_dark : R.color.index_float_hint_small_light);
                horizontal = isPortrait;
                TextPaint normal = this.normalPaint;
                normal.setAntiAlias(true);
                normal.setTextAlign(Paint.Align.CENTER);
                // setFlags replaces all flags, so anti-aliasing is the only one left.
                normal.setFlags(Paint.ANTI_ALIAS_FLAG);
                normal.setColor(this.colorBlue ? color1 : color);
                normal.setTextSize(isPortrait ? textSizePort : textSizeLand);
                // The selected paint copies the normal paint's size, alignment and flags, then
                // changes only its colour.
                this.selectedPaint.set(this.normalPaint);
                this.selectedPaint.setColor(this.colorBlue ? color2 : color2);
                if (floatTextViewUp != null) {
                    floatTextViewUp.setTextColor(color3);
                }
                if (floatTextViewDown != null) {
                    floatTextViewDown.setTextColor(color3);
                }
                bgPaint.setColor(bgColor);
                Log.d(TAG, "index view location:x=" + x + " y=" + y + " orientation=" + orientation);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(indexWidth,
                        indexHeight,
                        x,
                        y,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        24,
                        PixelFormat.TRANSLUCENT);
                activity.getWindowManager().addView(indexFloatView,
                            params);
            }
            setVisibility(View.VISIBLE);
            return ;
        }
    }

    public final void setSelectedLetter(final String letterText) {
        // Ignored while a finger is on the strip and for anything but a one-character string; the
        // first entry whose letter matches is used.
        if (!this.isTouching && ((letterText != null) && (letterText.length() == 1))) {
            char c = letterText.charAt(0);
            IndexEntry entry = null;
            int count = this.entryList.size();
            for (int i = 0; i < count; i++) {
                IndexEntry candidate = (IndexEntry) this.entryList.get(i);
                if (candidate.letter == c) {
                    entry = candidate;
                    break;
                }
            }
            if ((entry != null) && !entry.equals(this.selectedItem)) {
                // Only in the fading state, after a touch ends and before hideHint, does the
                // change go through selectItem, which updates the hint and calls the listener; in
                // other states just the highlight moves.
                if (state == STATE_FADING) {
                    int index = this.entryList.indexOf(entry);
                    this.selectItem(index);
                } else {
                    this.selectedItem = entry;
                }
                invalidate();
            }
            return;
        }
    }

    protected void onDraw(Canvas canvas) {
        // The background is drawn only while touching; clipRegion is null for narrow views, so the
        // whole view is filled instead.
        if (isTouching) {
            if ((this.clipRegion != null) ) {
                canvas.drawRect(this.clipRegion, bgPaint);
            } else {
                canvas.drawColor(bgColor);
            }
        }
        int count = this.entryList.size();
        for (int j = 0; j < count; j++) {
            IndexEntry entry = (IndexEntry) this.entryList.get(j);
            TextPaint paint;
            if (entry.equals(this.selectedItem)) {
                paint = this.selectedPaint;
            } else {
                paint = this.normalPaint;
            }
            String text = entry.toString();
            float x = entry.x;
            float y = entry.y;
            // Each entry is centred on its x because the paints use centre alignment, and y is the
            // text baseline.
            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated without a parent, because show attaches this view as its own window.
        indexFloatView =  View.inflate(getContext(),
                R.layout.floating_index_hint, null);
        floatTextView = (TextView)indexFloatView.findViewById(R.id.index_float_hint);
        floatTextViewUp = (TextView)indexFloatView.findViewById(R.id.index_float_up);
        floatTextViewDown = (TextView)indexFloatView.findViewById(R.id.index_float_down);

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredW = getMeasuredWidth();
        int measuredH = getMeasuredHeight();
        // The list is rebuilt on every measure, and a zero width or height leaves it empty, so
        // selectItem then ignores all touches.
        this.entryList.clear();
        if (measuredW == 0 || measuredH == 0) {
            return;
        }
        this.viewWidth = measuredW;
        this.viewHeight = measuredH;
        if (measuredW > 2 * BG_HORIZONTAL_PADDING) {
            this.clipRegion = new Rect(BG_HORIZONTAL_PADDING, 0,
                    measuredW - BG_HORIZONTAL_PADDING, measuredH);
        }
        // '#' plus the 26 letters
        float s1 = 1.0f * (measuredH-2*TOP_PADDING) / 27;
        // Example: a height of 1000 with TOP_PADDING 50 gives (1000 - 100) / 27 ≈ 33.3 pixels per
        // cell.
        this.height1 = s1;

        Log.d(TAG, "Cell h =" + s1 + " IndexView w=" + measuredW + " h=" + measuredH);
        // TOP_PADDING * 3 / 2 uses integer division before the float assignment, so 50 gives 75
        // and 15 gives 22. The first baseline is half a cell below that, 75 + 16.7 ≈ 91.7 in the
        // example above, and each later entry sits one cell lower.
        float s2 = TOP_PADDING * 3 / 2;
        // Starts at 'A'; the loop increments t through 'Z'.
        char t = 65;
        addItem('#', 1.0f * measuredW / 2, 1.0f * height1 / 2 + s2);
        s2 += s1;
        int i = 0;
        while (i < 26) {
            addItem(t, 1.0f * measuredW / 2, 1.0f * height1 / 2+s2);
            s2 += s1;
            t++;
            i++;
        }
        // After each measure the selection resets to '#'.
        this.selectedItem = ((IndexEntry) this.entryList.get(0));
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            this.isTouching = false;
            setState(STATE_FADING);
            break;
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            this.lastTouchY = event.getY();
            this.isTouching = true;
            setState(STATE_TOUCHED);
            // A y between TOP_PADDING and the height minus TOP_PADDING maps to (y - TOP_PADDING) /
            // cell height, truncated: with TOP_PADDING 50 and 33.3 pixel cells, y = 200 gives 4,
            // the entry for 'D'. A y above the band selects '#' and one below it selects the last
            // entry. A y exactly at the lower edge can give 27, which selectItem ignores.
            int index = Math.round(lastTouchY);
            if ((index >= this.TOP_PADDING) && index <= this.getHeight() - this.TOP_PADDING) {
                index = (int) ((index - this.TOP_PADDING) / height1);
            } else if (index < this.TOP_PADDING) {
                index = 0;
            } else {
                index = entryList.size() - 1;
            }
            selectItem(index);
            break;
        default:
            break;
        }
        invalidate();
        // Every touch is consumed and triggers a redraw, so the background appears and disappears
        // with the finger.
        return true;
    }

}
