/*
 * Base for the app's popups. It inflates a layout into a focusable popup that touches outside can
 * dismiss, and keeps the activity, context and anchor for subclasses. Subclasses look up their
 * child views with findView and handle clicks by overriding onClick, which does nothing here.
 */
package com.torravo.collageframer.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BasePopup extends PopupWindow implements View.OnClickListener{

    protected View contentView, anchorView;
    protected Context context;
    protected Activity activity;
    protected LayoutInflater inflater;

    public <T extends View> T findView(int resId){
        // A wrong target type fails with ClassCastException at the caller's assignment.
        return contentView.findViewById(resId);
    }

    public BasePopup(Activity activity,Context context, View anchor, int resId){
        // The content is null at first and is set in initPopup, so both constructors share the
        // same setup; the final true makes the popup focusable.
        super(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        initPopup(activity, context, anchor, resId);
    }

    public BasePopup(Activity activity,Context context, View anchor, int resId, int width){
        super(null, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        initPopup(activity, context, anchor, resId);
    }

    private final void initPopup(Activity activity, Context context, View anchor, int resId){
        this.context = context;
        this.activity = activity;
        this.anchorView = anchor;
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(resId, null);
        setContentView(contentView);
        setOutsideTouchable(true);
        // A ColorDrawable with no colour set is transparent, so only the inflated layout is
        // visible.
        setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public void onClick(View v) {

    }
}
