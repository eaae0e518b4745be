/*
 * Stand-in for the SimpleDroidColorPicker library's listener (the library is not served).
 */
package com.github.mata1.simpledroidcolorpicker.interfaces;

public interface OnColorChangedListener {

    void onColorChanged(int color);
}
