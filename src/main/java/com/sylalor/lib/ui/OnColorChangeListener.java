/*
 * Callback receiving the color that a ColorPicker position maps to.
 */
package com.sylalor.lib.ui;

public interface OnColorChangeListener {
    void onColorChanged(int color);
}
