/*
 * Stand-in for the SimpleDroidColorPicker library's circle picker (the library is not served):
 * a hue ring around a disc of the current colour. A touch on the ring picks the hue under it.
 */
package com.github.mata1.simpledroidcolorpicker.pickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mata1.simpledroidcolorpicker.interfaces.OnColorChangedListener;

public class CircleColorPicker extends View {

    final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int color = Color.RED;
    OnColorChangedListener listener;

    public CircleColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int[] hues = new int[13];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 30 % 360, 1f, 1f});
        }
        ringPaint.setShader(new SweepGradient(w / 2f, h / 2f, hues, null));
        ringPaint.setStrokeWidth(radius() / 3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        canvas.drawCircle(cx, cy, r * 5f / 6f, ringPaint);
        colorPaint.setColor(color);
        canvas.drawCircle(cx, cy, r / 2f, colorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        double distance = Math.hypot(dx, dy);
        // Only the ring, the outer third of the radius, picks a colour.
        if (distance < radius() * 2f / 3f || distance > radius()) {
            return false;
        }
        // The sweep starts at 3 o'clock and turns clockwise, as the ring is drawn.
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        if (listener != null) {
            listener.onColorChanged(color);
        }
        return true;
    }
}
