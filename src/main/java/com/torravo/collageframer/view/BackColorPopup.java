/*
 * Full-width popup with a circular colour picker that paints the background of the view it was
 * last shown at, and applies each colour change at once. The constructor passes a null anchor, so
 * the anchor is only set by showAtView, and colour changes before the first show repaint nothing.
 */
package com.torravo.collageframer.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.github.mata1.simpledroidcolorpicker.interfaces.OnColorChangedListener;
import com.github.mata1.simpledroidcolorpicker.pickers.CircleColorPicker;
import com.torravo.collageframer.R;

public class BackColorPopup extends BasePopup {
    CircleColorPicker colorPicker;
    public BackColorPopup(Activity activity, Context context) {
        // The popup spans the full width.
        super(activity, context, null, R.layout.view_back_pop, ViewGroup.LayoutParams.MATCH_PARENT);
        colorPicker = findView(R.id.backColorPicker);
        // Set before the listener is attached, so this starting colour does not repaint any view.
        colorPicker.setColor(Color.parseColor("#aaaaaa"));
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                if (anchorView != null){
                    anchorView.setBackgroundColor(color);
                }
            }
        });
    }

    public void showAtView(View anchorView){
        // A null anchor is ignored: the previous anchor is kept and the popup stays hidden.
        if (anchorView == null){
            return;
        }
        this.anchorView = anchorView;
        showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
