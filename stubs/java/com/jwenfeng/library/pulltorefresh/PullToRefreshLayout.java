package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the jwenfeng PullToRefresh library's layout: wraps one scrolling view; dragging it
 * down while it is at its top calls refresh(), dragging it up while it is at its end calls
 * loadMore(), once the drag is long enough. The view follows the finger while pulled.
 */
public class PullToRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private final float pullDistance;
    private BaseRefreshListener listener;
    private float downY;
    private boolean loading;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 60 * getResources().getDisplayMetrics().density;
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        loading = false;
    }

    public void finishLoadMore() {
        loading = false;
    }

    /** 1 for a pull down at the top, -1 for a pull up at the end, else 0. */
    private int pull(MotionEvent event) {
        float dy = event.getY() - downY;
        View child = getChildAt(0);
        if (dy > touchSlop && !child.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -touchSlop && !child.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pull(event) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View child = getChildAt(0);
        int pull = pull(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                child.setTranslationY(pull == 0 ? 0 : (event.getY() - downY) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                child.setTranslationY(0);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pull != 0 && listener != null && !loading
                        && Math.abs(event.getY() - downY) >= pullDistance) {
                    loading = true;
                    if (pull > 0) {
                        listener.refresh();
                    } else {
                        listener.loadMore();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
