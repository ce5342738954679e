/*
 * Drives the small windmill through a drag and drop. Touch down records the finger's offset inside
 * the view and its raw start point. A move beyond a scaled slop switches to the drag image and
 * shows the target circle. On every move the windmill follows the finger and the code tests
 * whether the finger lies inside the circle. On lift the touch either counts as a tap that opens
 * the menu, or a drop in the circle that starts a process search and the cleaning animation, or a
 * drop elsewhere that restores the windmill. The shared state lives on the controller.
 */
package com.baidu.security.floatingwindow;

import android.content.Context;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;

final class WindmillTouchListener implements View.OnTouchListener {
    final FloatingWindowController controller;

    /**
     * Holds whether the previous move was inside the circle. It is compared with the new result so
     * the vibration fires only on entering, not on every move inside.
     */
    boolean wasInCircle;

    WindmillTouchListener(FloatingWindowController controller) {
        this.controller = controller;
        this.wasInCircle = false;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                controller.touching = true;
                // These offsets are later subtracted from raw coordinates, so the spot the finger
                // grabbed stays under the finger while dragging.
                controller.touchOffsetX = event.getX();
                controller.touchOffsetY = event.getY();
                controller.touchDownRawX = event.getRawX();
                controller.touchDownRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // dragged is cleared before snapToEdge, which needs it false to undo the upward
                // shift applied during the drag.
                controller.dragged = false;
                controller.touching = false;

                // move window to corresponding snap side
                controller.snapToEdge();
                controller.hideCircleView();

                // A lift within 6 times scale of the down point on both axes counts as a tap. With
                // scale 2 (an 86 px drawable over density 43) that is 12 px. The break skips all
                // drop handling.
                if (Math.abs(event.getRawX() - controller.touchDownRawX) < 6 * controller.scale
                        && Math.abs(event.getRawY() - controller.touchDownRawY) < 6 * controller.scale
                        && null != controller.menuClickListener) {
                    // the event is treated as a click
                    controller.menuClickListener.onClick(FloatingWindowController.memoryView);
                    break;
                }
                // finish dragging
                if (controller.inCircle) {
                    // only search when allowed
                    if (FloatingManagerService.shouldShowFloating(controller.context)) {
                        new ProcessSearchTask(controller).execute();
                    }
                    // start cleaning
                    controller.setPosition((int) (controller.touchDownRawX - controller.touchOffsetX), (int)
                            (controller.touchDownRawY - controller.touchOffsetY));
                    controller.hideMemoryView();
                    FloatingWindowController.isAnimating = true;
                    controller.showWindmillView();
                    controller.windmillImageView.setAnimation(controller.fadeInSet);
                    controller.fadeInSet.startNow();
                    BehaviorDatabase.getInstance(controller.context).sendRecordNumber("1011001");
                } else {
                    // abandon dragging and restore old windmill
                    controller.setState(FloatingWindowController.windmillState);
                }

                controller.inCircle = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // if the move is treated as a touch and not a drag
                if (!controller.dragged) {
                    // Once past the slop on either axis, dragged stays true until lift, so this
                    // check and the image swap happen only once per gesture.
                    if (Math.abs(event.getRawX() - controller.touchDownRawX) > 6 * controller.scale || Math.abs
                            (event.getRawY() - controller.touchDownRawY) > 6 * controller.scale) {
                        // if the move is treated as a drag and not a touch

                        // set window image to dragging
                        controller.memoryImageView.setImageDrawable(controller.context.getResources().getDrawable(R
                                .drawable.windmill_drag));

                        // show circle image
                        controller.showCircleView();

                        controller.dragged = true;
                    }
                }
                // move the windmill along with the finger
                controller.setPosition((int) (event.getRawX() - controller.touchOffsetX), (int) (event.getRawY() -
                        controller.touchOffsetY));
                controller.showMemoryView();

                // calculate the center coordinate of the circle
                int screenHeight = controller.windowManager.getDefaultDisplay().getHeight();
                int screenWidth = controller.windowManager.getDefaultDisplay().getWidth();
                // The status bar height is read from the top of the visible frame once and cached
                // on the controller, the same way setPosition does it.
                if (controller.statusBarHeight == 0) {
                    View rootView = FloatingWindowController.memoryView.getRootView();
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    controller.statusBarHeight = r.top;
                }
                float circleCenterX = screenWidth / 2;
                // The circle window is centered by gravity. Its center is taken as the middle of
                // the screen height plus the status bar height. Example: 1080 by 1920 with a 60 px
                // status bar gives (540, 990).
                float circleCenterY = (screenHeight + controller.statusBarHeight) / 2;

                // target zone radius is half the circle width reduced by the scaled margin
                float radius = (controller.circleWidth - controller.margin * controller.scale) / 2;

                // calculate the distance from finger to circle center
                float distX = Math.abs(event.getRawX() - circleCenterX);
                float distY = Math.abs(event.getRawY() - circleCenterY);
                double fingerDist = Math.sqrt(distY * distY + distX * distX);

                // set in circle or not depending on relative position
                controller.inCircle = fingerDist <= radius;

                // vibrate once when entering the circle
                if (!wasInCircle && controller.inCircle) {
                    Vibrator vibrator = (Vibrator) controller.context.getSystemService(Context.VIBRATOR_SERVICE);
                    // The argument is the vibration length in milliseconds.
                    vibrator.vibrate(200);
                }
                wasInCircle = controller.inCircle;

                // adjust the image of the circle image
                if (FloatingWindowController.circleAdded) {
                    if (controller.inCircle) {
                        controller.circleImageView.setImageDrawable(controller.context.getResources().getDrawable
                                (R.drawable.circle_floating_after));
                    } else {
                        controller.circleImageView.setImageDrawable(controller.context.getResources().getDrawable(R
                                .drawable.circle_floating_before));
                    }
                    controller.showCircleView();
                }
                break;
            default:
        }
        // Consuming every event, including the down event, keeps the move and up events of the
        // gesture coming to this view.
        return true;
    }
}
