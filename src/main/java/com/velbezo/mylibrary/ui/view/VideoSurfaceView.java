/*
 * Reports finger gestures on the player surface through TouchRelay, which turns raw motion events
 * into down, move-offset and finish calls.
 */
package com.velbezo.mylibrary.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * Surface the camera player draws on. Touches go to the listener: onTouch when a finger goes
 * down, onMoved with the finger's offset from that point (x then y, in pixels, right and down
 * positive) while it moves, onTouchFinished when it lifts.
 */
public class VideoSurfaceView extends SurfaceView {

    /**
     * Holds the finger's down point and the listener between the calls for one gesture.
     */
    private final TouchRelay touchRelay = new TouchRelay();

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchEvent(OnTouchEvent onTouchEvent) {
        touchRelay.listener = onTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchRelay.handle(event) || super.onTouchEvent(event);
    }

    public interface OnTouchEvent {
        void onMoved(double x, double y);

        void onTouch();

        void onTouchFinished();
    }

    /** Turns a view's touches into OnTouchEvent calls; ScreenDirectionView uses it too. */
    static class TouchRelay {
        OnTouchEvent listener;
        /**
         * Set on each ACTION_DOWN; every move is measured from these values, not from the previous
         * move.
         */
        private float downX, downY;

        boolean handle(MotionEvent event) {
            if (listener == null) {
                // Without a listener, false lets the view's normal touch handling run.
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    listener.onTouch();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A finger down at (100, 200) that moves to (130, 180) gives onMoved(30, -20).
                    // getX and getY read the first pointer, so extra fingers do not change the
                    // offset.
                    listener.onMoved(event.getX() - downX, event.getY() - downY);
                    break;
                case MotionEvent.ACTION_UP:
                // A cancel ends the gesture like a lift, so onTouchFinished always follows
                // onTouch.
                case MotionEvent.ACTION_CANCEL:
                    listener.onTouchFinished();
                    break;
                default:
                    break;
            }
            // Returning true for ACTION_DOWN is what makes Android deliver the later move and up
            // events to this view.
            return true;
        }
    }
}
