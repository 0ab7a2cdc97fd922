/*
 * Horizontal or vertical bar of five equal-weight buttons inside a frame, where each button is an
 * image over a label followed by a one-pixel separator. All buttons share one click listener,
 * ButtonBarClickListener, which looks up the per-button listener stored in the listeners map,
 * keyed by button view. Orientation and label color come from XML attributes in the two-argument
 * constructor.
 */
package com.sylalor.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class ButtonBar extends FrameLayout {
    /**
     * Parallel arrays indexed by button id 0 to 4, filled by buildButtons.
     */
    ImageView[] buttonImages = new ImageView[5];
    View[] separators = new View[5];
    View[] buttonViews = new View[5];
    TextView[] buttonLabels = new TextView[5];
    LinearLayout buttonContainer;
    int orientation;
    /**
     * Held so that a background set before buildButtons creates the container can still be applied
     * to it.
     */
    Drawable background;
    int textColor;
    HashMap listeners = new HashMap();
    // not used
    boolean selected = false;
    boolean initialized;
    /**
     * The field initializer runs before either constructor body, so buildButtons can attach this
     * listener.
     */
    OnClickListener clickListener = new ButtonBarClickListener(this);

    public ButtonBar(Context context) {
        super(context);
        buildButtons(context);
    }

    public ButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialized = false;
        // Indices 0 and 1 below follow the order of this array, and unset attributes fall back to
        // horizontal and black.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] {
                    android.R.attr.orientation,
                    android.R.attr.textColor,
                });

        orientation = a.getInt(0, LinearLayout.HORIZONTAL);
        textColor = a.getColor(1, Color.BLACK);

        a.recycle();
        buildButtons(context);
    }

    /**
     * Lays out the five buttons, each an image over a label and followed by a separator, along
     * the orientation; every button reports its clicks to clickListener.
     */
    private void buildButtons(Context context) {
        boolean horizontal = orientation == LinearLayout.HORIZONTAL;
        buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(orientation);
        for (int i = 0; i < 5; i++) {
            LinearLayout button = new LinearLayout(context);
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            buttonImages[i] = new ImageView(context);
            buttonLabels[i] = new TextView(context);
            buttonLabels[i].setTextColor(textColor);
            button.addView(buttonImages[i]);
            button.addView(buttonLabels[i]);
            button.setOnClickListener(clickListener);
            buttonViews[i] = button;
            // A weight of 1 with zero length along the orientation splits the space equally among
            // the five buttons.
            buttonContainer.addView(button, horizontal
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            separators[i] = new View(context);
            buttonContainer.addView(separators[i], horizontal
                    ? new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
        // A background set while buttonContainer was still null, for instance during the
        // superclass constructor, is applied here.
        if (background != null) {
            buttonContainer.setBackgroundDrawable(background);
        }
        addView(buttonContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initialized = true;
    }

    /**
     * Registers the listener that a click on button id (0 to 4) is forwarded to.
     */
    public void setOnButtonClickListener(int id, OnClickListener listener) {
        // An id outside 0 to 4 throws ArrayIndexOutOfBoundsException, and a second call for the
        // same id replaces the earlier listener.
        listeners.put(buttonViews[id], listener);
    }

    public void setSeparatorColor(int color) {
        // Covers all five separators, including the one after the last button.
        for (View v: separators) {
            v.setBackgroundColor(color);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        background = drawable;
        // buttonContainer is null until buildButtons runs, so earlier calls only store the
        // drawable.
        if (buttonContainer != null) {
            buttonContainer.setBackgroundDrawable(drawable);
        }
    }

    public void setButtonImage(int id, int res) {
        buttonImages[id].setImageResource(res);
    }
}
