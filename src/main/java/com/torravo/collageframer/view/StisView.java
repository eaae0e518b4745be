/*
 * Image sticker with a sticker background, whose touches are handled by CollageTouchListener. Each
 * call to onPointMoved shows a StickerPopup above the given point. The popup is created once
 * without an activity and reused.
 */
package com.torravo.collageframer.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.torravo.collageframer.R;
import com.torravo.collageframer.collage.CollageTouchListener;
import com.torravo.collageframer.listener.PointCallback;

public class StisView extends AppCompatImageView implements PointCallback {

    Context context;
    Resources resources;
    StickerPopup popup;

    public StisView(Context context) {
        super(context);
        initView();
    }

    public StisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private final void initView(){
        setOnTouchListener(new CollageTouchListener());
        context = getContext();
        resources = getResources();
        setBackgroundResource(R.drawable.sticker_back);
    }

    @Override
    public void onPointMoved(float x, float y) {
        if (popup == null){
            popup = new StickerPopup(null, context, this);
        }
        // Centred on x and raised by the triangle height. An odd pop_view_size loses half a pixel
        // to integer division: 121 shifts the popup by 60.
        popup.showAtLocation(this, Gravity.NO_GRAVITY, (int)(x - resources.getDimensionPixelSize(R.dimen.pop_view_size)/2), (int)y - resources.getDimensionPixelSize(R.dimen.pop_triangle_view_height));
    }
}
