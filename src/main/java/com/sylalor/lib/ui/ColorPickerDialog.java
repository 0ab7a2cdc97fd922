/*
 * Transparent, title-less, fullscreen dialog that hosts a ColorPicker from its layout and passes
 * the color path, listener and selected color through to it. A touch down that reaches the dialog
 * itself dismisses it.
 */
package com.sylalor.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

public final class ColorPickerDialog extends Dialog {
    private int defaultColor = 0xffff0000;

    private ColorPicker colorPicker;

    private boolean dimmed = true;

    public ColorPickerDialog(Context context) {
        super(context, ResourceLookup.getStyleId(context, "theme_dialog_transparent"));

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(ResourceLookup.getLayoutId(getContext(), "dialog_colorpicker"));

        colorPicker =
                (ColorPicker) findViewById(ResourceLookup.getViewId(getContext(), "colorpicker"));

        setCancelable(true);

        // Red serves as the picker's default until the picker is first sized, when it becomes the
        // arrow's starting position.
        colorPicker.setDefaultColor(defaultColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only in this case is the background dim lowered to 0.05.
        if (!dimmed) {
            WindowManager.LayoutParams lparams = getWindow().getAttributes();
            lparams.dimAmount = 0.05f;
            getWindow().setAttributes(lparams);
        }
    }

    public void selectColor(int color) {
        // Before the picker is sized this only replaces its default color; after that it moves the
        // arrow.
        colorPicker.setCurrentColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // The dialog receives only touches that no view consumed, and the enabled picker
            // consumes its own, so touching the picker does not dismiss.
            case MotionEvent.ACTION_DOWN:
                dismiss();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setColorPath(int[] colors) {
        colorPicker.setColorPath(colors);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        colorPicker.setOnColorChangeListener(listener);
    }
}
