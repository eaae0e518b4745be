/*
 * A frame layout whose direct children are the stickers; before the picture is captured, clearing
 * each child's background leaves only sticker content in the saved image.
 */
package com.torravo.collageframer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the stickers over the picture.
 */
public class StisRootView extends FrameLayout {

    public StisRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the edit frames off the stickers, so the saved picture shows only their content.
     */
    public void prepareForCapture() {
        // Only direct children are changed, and nothing in this class puts the frames back.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(null);
        }
    }
}
