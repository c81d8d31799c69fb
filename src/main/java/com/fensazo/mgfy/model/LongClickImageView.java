/*
 * Repeats clicks while the image is held down. A long press clears the up-flag and posts a
 * message, and the main-thread handler then calls performClick and re-posts itself every
 * mDelayMillis. A touch up or cancel sets the flag back, and detaching from the window drops any
 * queued message.
 */
package com.fensazo.mgfy.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class LongClickImageView extends AppCompatImageView {

    /**
     * Interval in milliseconds between repeated clicks; 100 gives about ten clicks per second.
     */
    private long mDelayMillis=100;
    /**
     * Starts true so the handler does nothing until a long press begins.
     */
    private boolean isMotionEventUp=true;

    // Keeps performing clicks at mDelayMillis intervals while the view is held down
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The isEnabled check also ends the repeat if the view is disabled mid-press.
            if (!isMotionEventUp && isEnabled()) {
                performClick();
                mHandler.sendEmptyMessageDelayed(0, mDelayMillis);
            }
        }
    };

    public LongClickImageView(Context context) {
        super(context);
        intiListener();
    }

    public LongClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        intiListener();
    }

    public LongClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intiListener();
    }

    public void intiListener() {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isMotionEventUp = false;
                mHandler.sendEmptyMessage(0);
                return false;
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_UP or ACTION_CANCEL ends the repeat; the next queued message then sees the
                // flag and stops rescheduling.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isMotionEventUp = true;
                }
                // Returning false keeps the view's own touch handling, which detects the long
                // press.
                return false;
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null removes every pending message.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A new interval applies from the next reschedule.
     */
    public void setmDelayMillis(long mDelayMillis) {
        this.mDelayMillis = mDelayMillis;
    }

}
