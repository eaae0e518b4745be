/*
 * Gives a sticker a popup with one delete button, which closes the popup and then takes the
 * sticker out of its parent; inflating the layout and anchoring it stay with the base class.
 */
package com.torravo.collageframer.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torravo.collageframer.R;

/**
 * Shown over a sticker with one action, delete, which removes the sticker from its parent.
 */
public class StickerPopup extends BasePopup {

    public StickerPopup(Activity activity, Context context, View sticker) {
        super(activity, context, sticker, R.layout.view_sticker_pop);
        findView(R.id.delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismiss();
        // The parent check skips a sticker that is already detached, where the cast and removal
        // would otherwise fail on null.
        if (v.getId() == R.id.delete && anchorView.getParent() != null) {
            ((ViewGroup) anchorView.getParent()).removeView(anchorView);
        }
    }
}
