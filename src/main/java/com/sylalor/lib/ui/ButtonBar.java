package com.sylalor.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class ButtonBar extends FrameLayout {
    /**
     * All four arrays have five slots, so button ids must be 0 to 4.
     */
    ImageView[] buttonImages = new ImageView[5];
    View[] separators = new View[5];
    View[] buttonViews = new View[5];
    TextView[] buttonLabels = new TextView[5];
    LinearLayout buttonContainer;
    int orientation;
    Drawable background;
    int textColor;
    /**
     * Maps a button view to its own OnClickListener; keys are compared by view identity.
     */
    HashMap listeners = new HashMap();
    // not used
    boolean selected = false;
    boolean initialized;
    /**
     * One shared click listener serves every button and dispatches by looking the clicked view up
     * in listeners.
     */
    OnClickListener clickListener = new ButtonBarClickListener(this);

    public ButtonBar(Context context) {
        super(context);
    }

    /**
     * Only this constructor reads XML attributes; the single-argument one leaves orientation 0 and
     * textColor 0.
     */
    public ButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialized = false;
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] {
                    android.R.attr.orientation,
                    android.R.attr.textColor,
                });

        // Orientation defaults to horizontal and text colour to black when the attribute is
        // absent.
        orientation = a.getInt(0, LinearLayout.HORIZONTAL);
        textColor = a.getColor(1, Color.BLACK);

        // TypedArray must be recycled once the values are copied out.
        a.recycle();
    }

    /**
     * Every slot must already hold a view, or this throws on the first null one.
     */
    public void setSeparatorColor(int color) {
        for (View v: separators) {
            v.setBackgroundColor(color);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // Kept so a container created later can still receive it.
        background = drawable;
        if (buttonContainer != null) {
            buttonContainer.setBackgroundDrawable(drawable);
        }
    }

    public void setButtonImage(int id, int res) {
        buttonImages[id].setImageResource(res);
    }
}
