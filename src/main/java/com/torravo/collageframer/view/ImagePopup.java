/*
 * Action popup for a collage image with three choices: pick a new photo, edit the colour style, or
 * change the background colour of the image's parent. A click on any choice first dismisses this
 * popup. The style and colour popups are created on first use and reused after that.
 */
package com.torravo.collageframer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.torravo.collageframer.R;
import com.torravo.collageframer.util.ImageUtils;

public class ImagePopup extends BasePopup {

    StyleEditPopup styleEditPopup;
    BackColorPopup colorPopup;

    public ImagePopup(Activity activity,Context context, View anchor) {
        super(activity, context, anchor, R.layout.view_image_pop);
        findView(R.id.choose_image).setOnClickListener(this);
        findView(R.id.edit_style).setOnClickListener(this);
        findView(R.id.back_color).setOnClickListener(this);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The parent passed in must be an ImageView. The style option is hidden while it shows no
        // bitmap, because there would be nothing to filter.
        ImageView sampleView = (ImageView) parent;
        Bitmap bitmap = ImageUtils.getImageViewBitmap(sampleView);
        findView(R.id.edit_style).setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        this.dismiss();
        switch (v.getId()){
            case R.id.back_color:
                if (colorPopup == null){
                    colorPopup = new BackColorPopup(activity, context);
                }
                // Colours the parent of the image view rather than the image itself.
                colorPopup.showAtView((View) anchorView.getParent());
                break;
            case R.id.edit_style:
                if (styleEditPopup == null){
                    styleEditPopup = new StyleEditPopup(activity, context, anchorView);
                }
                styleEditPopup.showAtLocation(this.anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.choose_image:
                try {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 1, so the activity's result handler receives the chosen image.
                    // A null activity throws here, and the catch only logs it.
                    activity.startActivityForResult(photoPickerIntent, 1);
                    if (styleEditPopup != null){
                        // Runs as soon as the picker is launched, not when an image comes back. It
                        // clears the style popup's source and resets its sliders.
                        styleEditPopup.setSourceBitmap(null);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;

        }
    }
}
