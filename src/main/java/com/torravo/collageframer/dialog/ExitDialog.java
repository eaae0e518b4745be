/*
 * Builds an AlertDialog whose save and discard buttons each report one boolean to the listener
 * given at construction.
 */
package com.torravo.collageframer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.torravo.collageframer.R;

/**
 * Asks whether to save the picture before leaving: save gives true, discard false.
 */
public class ExitDialog extends AlertDialog {

    public interface OnResultListener {
        void onResult(boolean save);
    }

    /**
     * The listener must not be null, since both buttons call it. Leaving the dialog any other way,
     * such as back or an outside touch, calls neither.
     */
    public ExitDialog(Context context, final OnResultListener listener) {
        super(context);
        setMessage(context.getString(R.string.exit_save_tip));
        setButton(BUTTON_POSITIVE, context.getString(R.string.save), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onResult(true);
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.discard), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onResult(false);
            }
        });
    }
}
