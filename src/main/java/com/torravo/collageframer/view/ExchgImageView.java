/*
 * Image view for a collage cell whose touches go to CollageTouchListener, and which opens a shared
 * ImagePopup near a given point through showPopupAt. setExchangeTarget should be called first, so
 * the popup gets an activity to start the picker from and the callback learns this cell's index.
 */
package com.torravo.collageframer.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import com.torravo.collageframer.R;
import com.torravo.collageframer.collage.CollageTouchListener;
import com.torravo.collageframer.listener.IntCallback;

public class ExchgImageView extends AppCompatImageView {

    Context context;
    Resources resources;
    ImagePopup imagePopup;
    IntCallback exchangeListener;
    Activity activity;
    int exchangeIndex;

    public ExchgImageView(Context context) {
        super(context);
        initView();
    }

    public ExchgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExchgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private final void initView(){
        setOnTouchListener(new CollageTouchListener());
        context = getContext();
        resources = getResources();
        // With the MATRIX scale type, the drawing is placed by an image matrix rather than fitted
        // automatically.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public void setExchangeTarget(Activity activity, int exchangeIndex, IntCallback exchangeListener){
        this.activity = activity;
        this.exchangeIndex = exchangeIndex;
        this.exchangeListener = exchangeListener;
    }

    public void showPopupAt(float x, float y){
        // Reports this cell's index before showing, so the listener knows which cell the popup's
        // actions apply to.
        if (exchangeListener != null){
            exchangeListener.onIndexChanged(exchangeIndex);
        }
        // Created on the first tap and reused on later ones.
        if (imagePopup == null){
            imagePopup = new ImagePopup(activity, context, this);
        }
        // Shifts the popup left by half of pop_view_size so it is centred on x; y is used as
        // given.
        imagePopup.showAtLocation(this, Gravity.NO_GRAVITY, (int)(x - resources.getDimensionPixelSize(R.dimen.pop_view_size)/2), (int)y);
    }
}
