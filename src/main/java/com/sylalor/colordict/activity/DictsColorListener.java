/*
 * Receives color picks and records each one in Dicts.selectedColor, which DictsDismissListener
 * saves when the dialog closes, while repainting the preview button.
 */
package com.sylalor.colordict.activity;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageButton;

import com.sylalor.lib.ui.OnColorChangeListener;

final class DictsColorListener implements OnColorChangeListener {
    final Dicts dicts;
    final ImageButton button;
    DictsColorListener(Dicts dicts, ImageButton button) { this.dicts = dicts; this.button = button; }

	@Override
	public final void onColorChanged(int color) {
		dicts.selectedColor = color;
		// The button's drawable must be a GradientDrawable; its fill is changed in place and the
		// button redrawn.
		GradientDrawable gd = (GradientDrawable)button.getDrawable();
		gd.setColor(color);
		button.setImageDrawable(gd);
		button.invalidate();
	}
}
