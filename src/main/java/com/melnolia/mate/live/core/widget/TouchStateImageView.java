/*
 * Reflects a finger press in the view's selected state: a press selects the view, and a lift or
 * cancel clears it. The state changes before either listener runs, on both the OnTouchListener
 * path and the onTouchEvent path, so listeners see the updated selection. A wrapped
 * OnTouchListener runs first, and the state listener handles only the events that reach
 * onTouchEvent.
 */
package com.melnolia.mate.live.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class TouchStateImageView extends AppCompatImageView {

    /**
     * Public, so it can be set directly or through setOnTouchStateListener; while it is null, the
     * base class handles touches.
     */
    public TouchStateListener touchStateListener;

    public interface TouchStateListener {
        boolean onTouch(View view, MotionEvent event);
    }

    public TouchStateImageView(Context context) {
        super(context);
    }

    public TouchStateImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchStateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Other actions, such as ACTION_MOVE, leave the selection unchanged. Running this twice for
     * one event, which happens when the wrapped listener declines it, gives the same result.
     */
    private void setState(MotionEvent event){
        int action = event.getAction();
        if(action == MotionEvent.ACTION_DOWN){
            setSelected(true);
        }else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
            setSelected(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setState(event);
        // When a listener is set, its return value replaces super.onTouchEvent, so the base
        // class's own touch handling does not run.
        if(touchStateListener != null){
            return touchStateListener.onTouch(this,event);
        }
        return super.onTouchEvent(event);
    }

    public void setOnTouchStateListener(TouchStateListener listener) {
        touchStateListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        if(listener == null){
            super.setOnTouchListener(null);
            return;
        }
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setState(event);
                // Unhandled events go on to onTouchEvent, which passes them to the state listener.
                return listener.onTouch(v,event);
            }
        });
    }
}
