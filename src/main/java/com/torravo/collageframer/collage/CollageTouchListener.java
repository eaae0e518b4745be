/*
 * Tracks one gesture at a time in shared fields: ACTION_DOWN resets them, a second finger switches
 * to pinching, ACTION_MOVE applies deltas through translate or scale, and ACTION_UP tells a tap
 * from a drop.
 */
package com.torravo.collageframer.collage;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.torravo.collageframer.listener.PointCallback;
import com.torravo.collageframer.view.ExchgImageView;

/**
 * One finger drags, two fingers pinch to scale. A sticker moves and scales itself; an
 * ExchgImageView moves and scales its image through its image matrix. A tap on an ExchgImageView
 * opens its popup, and releasing a PointCallback view after a move tells it where, both in window
 * coordinates.
 */
public class CollageTouchListener implements View.OnTouchListener {

    /**
     * lastX and lastY are the raw point of the last applied step, and lastDistance is the finger
     * spread at the previous pinch step.
     */
    float lastX, lastY, lastDistance;
    boolean moved, reanchor;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = false;
                reanchor = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(view, event);
                // Once a second finger lands, lifting later never counts as a tap.
                moved = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left behind goes on dragging from where it is now.
                reanchor = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float distance = distance(view, event);
                    if (lastDistance > 0 && distance > 0) {
                        // Going from 100 to 200 pixels apart gives a factor of 2, pivoting on the
                        // fingers' midpoint in view coordinates.
                        scale(view, distance / lastDistance, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = distance;
                    break;
                }
                float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
                // The delta is dropped because the remaining finger can be far from the lifted
                // finger's last point, and applying it would make the view jump.
                if (reanchor) {
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    reanchor = false;
                    break;
                }
                // Before the slop is passed, lastX and lastY stay at the down point. With a slop
                // of 8, a move of 5 is ignored, and a later move reaching 10 is applied in full.
                if (!moved && Math.hypot(dx, dy) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    break;
                }
                moved = true;
                translate(view, dx, dy);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                int[] onScreen = new int[2], inWindow = new int[2];
                view.getLocationOnScreen(onScreen);
                view.getLocationInWindow(inWindow);
                // onScreen minus inWindow is the window's origin on screen, so a raw y of 500 in a
                // window starting at screen y 63 gives 437.
                float x = event.getRawX() - (onScreen[0] - inWindow[0]);
                float y = event.getRawY() - (onScreen[1] - inWindow[1]);
                if (view instanceof ExchgImageView) {
                    if (!moved) {
                        ((ExchgImageView) view).showPopupAt(x, y);
                    }
                } else if (moved && view instanceof PointCallback) {
                    ((PointCallback) view).onPointMoved(x, y);
                }
                break;
        }
        return true;
    }

    /**
     * The distance between the first two fingers on screen: a sticker's own coordinates shrink
     * as it grows, so they are scaled back.
     */
    private final float distance(View view, MotionEvent event) {
        // At scale 2, fingers 100 screen pixels apart read 50 in a sticker's own coordinates, and
        // multiplying by 2 restores 100. An ExchgImageView itself isn't scaled, only its image.
        float scale = view instanceof ExchgImageView ? 1f : view.getScaleX();
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * scale;
    }

    private final void translate(View view, float dx, float dy) {
        if (view instanceof ExchgImageView) {
            ImageView imageView = (ImageView) view;
            Matrix matrix = new Matrix(imageView.getImageMatrix());
            matrix.postTranslate(dx, dy);
            imageView.setImageMatrix(matrix);
        } else {
            view.setTranslationX(view.getTranslationX() + dx);
            view.setTranslationY(view.getTranslationY() + dy);
        }
    }

    private final void scale(View view, float factor, float px, float py) {
        if (view instanceof ExchgImageView) {
            ImageView imageView = (ImageView) view;
            Matrix matrix = new Matrix(imageView.getImageMatrix());
            matrix.postScale(factor, factor, px, py);
            imageView.setImageMatrix(matrix);
        } else {
            // A sticker scales around its own pivot, so px and py only matter for an
            // ExchgImageView.
            view.setScaleX(view.getScaleX() * factor);
            view.setScaleY(view.getScaleY() * factor);
        }
    }
}
