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

    private OnTouchEvent onTouchEvent;
    private float downX, downY;

    public ScreenDirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchEvent(OnTouchEvent onTouchEvent) {
        this.onTouchEvent = onTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchEvent == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                onTouchEvent.onTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchEvent.onMoved(event.getX() - downX, event.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchEvent.onTouchFinished();
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnTouchEvent {
        void onMoved(double x, double y);

        void onTouch();

        void onTouchFinished();
    }
}
