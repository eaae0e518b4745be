/*
 * Not cancelable, so back can't close it, and whoever shows it must dismiss it.
 */
package com.torravo.collageframer.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A small spinner shown while a picture loads or saves.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
    }
}
