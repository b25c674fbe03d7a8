/*
 * Shares VideoSurfaceView's TouchRelay, so both views report touches with the same calls and
 * offsets.
 */
package com.velbezo.mylibrary.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Full-screen pan-tilt pad (landscape). Touches go to the listener: onTouch when a finger goes
 * down, onMoved with the finger's offset from that point (x then y, in pixels, right and down
 * positive) while it moves, onTouchFinished when it lifts.
 */
public class ScreenDirectionView extends View {

    /**
     * Holds the finger's down point between the calls for one gesture.
     */
    private final VideoSurfaceView.TouchRelay touchRelay = new VideoSurfaceView.TouchRelay();

    public ScreenDirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchEvent(OnTouchEvent onTouchEvent) {
        touchRelay.listener = onTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The relay consumes every touch while a listener is set, so the view's own handling runs
        // only without one.
        return touchRelay.handle(event) || super.onTouchEvent(event);
    }

    /**
     * Extends VideoSurfaceView.OnTouchEvent, so a listener written for this view can also be given
     * to VideoSurfaceView.
     */
    public interface OnTouchEvent extends VideoSurfaceView.OnTouchEvent {
    }
}
