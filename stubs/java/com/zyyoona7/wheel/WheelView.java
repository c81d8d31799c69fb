package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for zyyoona7's WheelView: a vertical wheel of items; the middle one is selected, and a
 * drag up or down turns the wheel one item per item height.
 */
public class WheelView<T> extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private List<T> data = new ArrayList<>();
    private int selected;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<T> data) {
        this.data = data;
        selected = 0;
        invalidate();
    }

    public T getSelectedItemData() {
        return data.isEmpty() ? null : data.get(selected);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else {
            int steps = (int) ((lastY - event.getY()) / itemHeight);
            if (steps != 0) {
                selected = Math.max(0, Math.min(data.size() - 1, selected + steps));
                lastY -= steps * itemHeight;
                invalidate();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        canvas.drawLine(0, middle - itemHeight / 2, getWidth(), middle - itemHeight / 2, paint);
        canvas.drawLine(0, middle + itemHeight / 2, getWidth(), middle + itemHeight / 2, paint);
        for (int i = 0; i < data.size(); i++) {
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            float y = middle + (i - selected) * itemHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, y, paint);
        }
    }
}
