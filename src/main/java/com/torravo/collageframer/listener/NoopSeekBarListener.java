/*
 * An empty implementation of all three SeekBar callbacks, so a listener that needs only progress
 * changes can override just onProgressChanged.
 */
package com.torravo.collageframer.listener;

import android.widget.SeekBar;

/**
 * Does nothing; subclasses override what they need.
 */
public class NoopSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
