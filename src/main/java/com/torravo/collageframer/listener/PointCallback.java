/*
 * CollageTouchListener calls this on release only when the gesture moved.
 */
package com.torravo.collageframer.listener;

/**
 * Told where a view was released after a move, in window coordinates.
 */
public interface PointCallback {
    void onPointMoved(float x, float y);
}
