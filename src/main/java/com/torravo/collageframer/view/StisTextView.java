/*
 * Text sticker with a sticker background and centred 16sp text, whose touches are handled by
 * CollageTouchListener. When onPointMoved is called, it shows a StickerPopup just above that point
 * and centred on it horizontally. The popup is created once, with no activity.
 */
package com.torravo.collageframer.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.torravo.collageframer.R;
import com.torravo.collageframer.collage.CollageTouchListener;
import com.torravo.collageframer.listener.PointCallback;

public class StisTextView extends AppCompatTextView implements PointCallback {

    Context context;
    Resources resources;
    StickerPopup popup;

    public StisTextView(Context context) {
        super(context);
        initView();
    }

    public StisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StisTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private final void initView(){
        setOnTouchListener(new CollageTouchListener());
        context = getContext();
        resources = getResources();
        setBackgroundResource(R.drawable.sticker_back);
        setGravity(Gravity.CENTER);
        setTextSize(16);
    }

    @Override
    public void onPointMoved(float x, float y) {
        if (popup == null){
            popup = new StickerPopup(null, context, this);
        }
        // The left edge sits half of pop_view_size left of x, and the top is raised by
        // pop_triangle_view_height. Example: x 300, size 120, triangle 20 and y 500 give (240,
        // 480).
        popup.showAtLocation(this, Gravity.NO_GRAVITY, (int)(x - resources.getDimensionPixelSize(R.dimen.pop_view_size)/2), (int)y - resources.getDimensionPixelSize(R.dimen.pop_triangle_view_height));
    }
}
