/*
 * Full-width popup with hue, lum and saturation sliders that recolour the anchor image. On the
 * first drag it stores the image's current bitmap as the source. Each released slider rebuilds
 * only its own matrix, and then the stored matrices are combined and applied to that source, so
 * edits do not stack on an already filtered image. setSourceBitmap replaces the source and resets
 * all sliders.
 */
package com.torravo.collageframer.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.torravo.collageframer.R;
import com.torravo.collageframer.listener.NoopSeekBarListener;
import com.torravo.collageframer.util.ImageUtils;

public class StyleEditPopup extends BasePopup {
    SeekBar hueSeekBar, lumSeekBar, saturationSeekBar;
    ColorMatrix hueMatrix, lumMatrix, saturationMatrix;
    Bitmap sourceBitmap;

    public StyleEditPopup(Activity activity,Context context, View imageView) {
        super(activity, context, imageView, R.layout.view_image_edit_style_pop, ViewGroup.LayoutParams.MATCH_PARENT);

        hueSeekBar = findView(R.id.hueSeekBar);
        hueSeekBar.setOnSeekBarChangeListener(seekListener);
        lumSeekBar = findView(R.id.lumSeekBar);
        lumSeekBar.setOnSeekBarChangeListener(seekListener);
        saturationSeekBar = findView(R.id.saturationSeekBar);
        saturationSeekBar.setOnSeekBarChangeListener(seekListener);
    }

    /**
     * Declared after the constructor, but field initialisers run right after super and before the
     * constructor body, so this listener is set when the sliders receive it.
     */
    NoopSeekBarListener seekListener = new NoopSeekBarListener(){
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            super.onStartTrackingTouch(seekBar);
            // Captures the source only once; later drags reuse it, so every filter starts from the
            // unfiltered image.
            if (anchorView != null && sourceBitmap == null){
                sourceBitmap = ImageUtils.getImageViewBitmap((ImageView) anchorView);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            super.onStopTrackingTouch(seekBar);
            switch (seekBar.getId()){
                case R.id.hueSeekBar:
                    hueMatrix = ImageUtils.hueRotateMatrix(seekBar.getProgress());
                    break;
                case R.id.lumSeekBar:
                    // Progress is divided by 100, so the reset value 100 gives a factor of 1.0 and
                    // 150 gives 1.5.
                    lumMatrix = ImageUtils.scaleMatrix(seekBar.getProgress() / 100f);
                    break;
                case R.id.saturationSeekBar:
                    saturationMatrix = ImageUtils.saturationMatrix(seekBar.getProgress() / 100f);
                    break;
            }
            // Sliders not released since the last reset still have null matrices at this point.
            ColorMatrix colorMatrix = ImageUtils.concatMatrices(hueMatrix, saturationMatrix, lumMatrix);
            // Works from the cached source, not the image on screen, so releasing the hue slider
            // twice replaces the rotation rather than adding to it.
            Bitmap filteredBitmap = ImageUtils.applyColorMatrix(sourceBitmap, colorMatrix);
            if (anchorView != null) {
                ((ImageView) anchorView).setImageBitmap(filteredBitmap);
            }
        }
    };

    public void setSourceBitmap(Bitmap sourceBitmap){
        this.sourceBitmap = sourceBitmap;
        // Resets the sliders to neutral positions and drops the stored matrices, so a new image
        // starts with no earlier settings.
        hueMatrix = lumMatrix = saturationMatrix = null;
        hueSeekBar.setProgress(0);
        lumSeekBar.setProgress(100);
        saturationSeekBar.setProgress(100);
    }
}
