/*
 * Draws one rectangle over the whole view, filled by a shader that combines a mask, a cover and a
 * blurred background bitmap. setBitmaps and setBlurBitmap may be called in either order. The
 * shader is built only once all three bitmaps are present, and it is rebuilt on each later call.
 * Sizes come from the screen width, giving a square of that side. They are set in onMeasure, so
 * shaders built before the first measure use zero sizes and are not rebuilt by measuring. The
 * three bitmaps are recycled when the view is detached.
 */
package com.torravo.collageframer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Fills the view with a compose shader built from three bitmaps. The mask and cover bitmaps are
 * stretched to the view, and the blurred background is fitted to cover it.
 */
public class LPView extends View {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap maskBitmap, coverBitmap, blurBitmap;

    /**
     * Set in onMeasure to the screen width for both sides, not to the measured size.
     */
    int viewWidth, viewHeight;
    /**
     * False until the first measure; until then onDraw draws nothing.
     */
    boolean ready;
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

    public LPView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        // Until all three bitmaps are set, the rectangle is drawn in this plain white. Once a
        // shader is set, it replaces the colour.
        paint.setColor(Color.WHITE);
    }

    public LPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        paint.setColor(Color.WHITE);
    }

    public LPView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        paint.setColor(Color.WHITE);
    }

    public final void setBitmaps(Bitmap maskBitmap, Bitmap coverBitmap){
        this.maskBitmap = maskBitmap;
        this.coverBitmap = coverBitmap;
        updateShader();
    }

    private final void updateShader(){
        if (coverBitmap == null || maskBitmap == null || blurBitmap == null){
            return;
        }
        BitmapShader shaderMask= new BitmapShader(maskBitmap,Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Mask and cover are stretched on each axis separately, so their aspect ratios can change.
        shaderMask.setLocalMatrix(scaleMatrix(maskBitmap.getWidth(), maskBitmap.getHeight()));
        BitmapShader shaderBlur = new BitmapShader(blurBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shaderBlur.setLocalMatrix(fitMatrix(blurBitmap.getWidth(), blurBitmap.getHeight()));
        BitmapShader shaderCover = new BitmapShader(coverBitmap,Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shaderCover.setLocalMatrix(scaleMatrix(coverBitmap.getWidth(), coverBitmap.getHeight()));
        // XOR keeps each of the blurred background and the mask only where the other is
        // transparent. The cover is then drawn over that result.
        ComposeShader blurMaskShader = new ComposeShader(shaderBlur, shaderMask, PorterDuff.Mode.XOR);
        ComposeShader finalShader= new ComposeShader(blurMaskShader, shaderCover,PorterDuff.Mode.SRC_OVER);
        paint.setShader(finalShader);
        // postInvalidate lets this be called from threads other than the UI thread.
        postInvalidate();
    }

    public final void setBlurBitmap(Bitmap blurBitmap){
        this.blurBitmap = blurBitmap;
        updateShader();
    }

    private final Matrix scaleMatrix(int originBitmapWidth, int originBitmapHeight){
        Matrix matrix = new Matrix();
        // Example: a 540×960 bitmap in a 1080×1080 view gives a scale of 2.0 across and 1.125
        // down.
        matrix.setScale(viewWidth * 1.0f/ originBitmapWidth, viewHeight * 1.0f/ originBitmapHeight);
        return matrix;
    }

    // Scales uniformly so the bitmap covers the view and centres the overflow.
    private final Matrix fitMatrix(int originBitmapWidth, int originBitmapHeight){
        Matrix matrix = new Matrix();
        float sideHorizontal, sideVertical, sideFitFactor;
        // Example: a 1080×1080 view and an 800×600 background give 864000 > 648000. The factor is
        // 1.8, the width becomes 1440, and it shifts by -180.
        if (viewHeight * originBitmapWidth > viewWidth * originBitmapHeight) {
            sideFitFactor = viewHeight * 1.0f/ originBitmapHeight;
            sideVertical = 0;
            sideHorizontal = (viewWidth - originBitmapWidth * sideFitFactor) * 0.5f;
        } else {
            sideFitFactor = viewWidth * 1.0f/ originBitmapWidth;
            // Example: a 600×800 bitmap in a 1080×1080 view gives 648000, which is not greater
            // than 864000. The factor is 1.8, the height becomes 1440, and it shifts by -180
            // vertically.
            sideVertical = (viewHeight - originBitmapHeight * sideFitFactor) * 0.5f;
            sideHorizontal = 0;
        }
        matrix.setScale(sideFitFactor, sideFitFactor);
        matrix.postTranslate(Math.round(sideHorizontal), Math.round(sideVertical));
        return matrix;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ready = true;
        viewWidth = displayMetrics.widthPixels;
        // Height copies width, so the shaders assume a square the width of the screen, whatever
        // size the layout gives. onDraw still fills getWidth by getHeight, and any area beyond
        // that square repeats the edge pixels because of CLAMP.
        viewHeight = viewWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ready){
            // Once measured, the whole view area is filled with the paint.
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling frees the bitmaps' pixel memory. The view takes over the bitmaps passed to it,
        // so callers must not draw or reuse them after detach.
        try {
            if (blurBitmap != null) {
                blurBitmap.recycle();
            }
            if (coverBitmap != null) {
                coverBitmap.recycle();
            }
            if (maskBitmap != null) {
                maskBitmap.recycle();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
