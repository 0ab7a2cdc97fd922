/*
 * Horizontal color slider that renders a gradient through the colors of colorPath into a bitmap,
 * draws an arrow under the current x position and reports the color there to a listener.
 * onSizeChanged builds the bitmap, and colorAt and positionOf read its width, so they work only
 * after the view has been sized. A color set before sizing is kept as defaultColor and turned into
 * a position once, on the first sizing. Touches move the position, clamped to the padded content
 * width.
 */
package com.sylalor.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {

    private int[] colorPath = new int[] {
        0xff000000, 0xffffffff
    };
    private Bitmap gradientBitmap;

    private Drawable arrowDrawable;

    /**
     * X offset in pixels within the gradient, counted from the left padding edge.
     */
    private int position;
    private int defaultColor = 0x00000000;

    /**
     * Ensures defaultColor is turned into a position only on the first sizing.
     */
    private boolean needsInitialColor = true;

    private OnColorChangeListener colorChangeListener;

    public ColorPicker(Context context) {
        super(context);
        loadArrow(context);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadArrow(context);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadArrow(context);
    }

    private void loadArrow(Context context) {
        String name = "snmlib_arrow_up_float";
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        arrowDrawable = getResources().getDrawable(id);
        // The listener is still null here, so this only resets the position and requests a redraw
        // without computing a color.
        setPosition(0);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        colorChangeListener = listener;
    }

    /**
     * Takes effect at the next sizing, since the gradient bitmap is only drawn in onSizeChanged.
     */
    public void setColorPath(int[] colors) {
        colorPath = colors;
    }

    public void setPosition(int position) {
        this.position = position;
        if (colorChangeListener != null)
            colorChangeListener.onColorChanged(colorAt(position));
        invalidate();
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
    }

    public void setCurrentColor(int color) {
        if (gradientBitmap == null) {
            defaultColor = color;
        } else {
            setPosition(positionOf(color));
        }
    }

    /**
     * Blends the two path colors around the position linearly. For example, width 300 with four
     * colors gives three sections of 100, so position 150 is section 1 at offset 50, an even mix
     * of colorPath[1] and colorPath[2].
     */
    private int colorAt(int position) {
        int width = gradientBitmap.getWidth();

        int sections = colorPath.length - 1;
        int sectionWidth = width / sections;
        int section = position / sectionWidth;
        int pos = position % sectionWidth;

        int color;
        // Positions past the last full section, such as pixels left over by the integer division
        // of the width, take the last path color.
        if (section >= sections) {
            color = colorPath[colorPath.length - 1];
        } else {
            color =
                    Color.rgb((Color.red(colorPath[section]) * (sectionWidth - pos)
                            + Color.red(colorPath[section + 1]) * pos) / sectionWidth,
                            (Color.green(colorPath[section]) * (sectionWidth - pos)
                                    + Color.green(colorPath[section + 1]) * pos) / sectionWidth,
                            (Color.blue(colorPath[section]) * (sectionWidth - pos) + Color
                                    .blue(colorPath[section + 1]) * pos)
                                    / sectionWidth);
        }
        return color;

    }

    /**
     * True when x lies in [a, b) for rising values, in (b, a] for falling ones, or equals both
     * when a equals b; for example, a 10 and b 20 match x 10 but not x 20.
     */
    private static boolean isBetween(int a, int b, int x) {
        return (a == b && a == x) || (a <= x && b > x) || (a >= x && b < x);
    }

    /**
     * Scans adjacent pixel pairs for the first whose red, green and blue all bracket the given
     * color and returns its index, or returns width when none match.
     */
    private int positionOf(int color) {
        int width = gradientBitmap.getWidth();
        int i;
        for (i = 0; i < width - 1; i++) {
            if (isBetween(Color.red(colorAt(i)), Color.red(colorAt(i + 1)), Color.red(color))
                    && isBetween(Color.green(colorAt(i)), Color.green(colorAt(i + 1)),
                            Color.green(color))
                    && isBetween(Color.blue(colorAt(i)), Color.blue(colorAt(i + 1)),
                            Color.blue(color))) {
                return i;
            }
        }
        return width;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        final int width = w - getPaddingRight() - getPaddingLeft();

        // Leaves room below the bitmap for the arrow drawable.
        final int height =
                h - getPaddingTop() - getPaddingBottom() - arrowDrawable.getIntrinsicHeight();

        gradientBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(gradientBitmap);

        Paint paint = new Paint();

        for (int x = 0; x < width; x++) {
            int color = colorAt(x);
            paint.setColor(color);

            canvas.drawLine(x, 0, x, height, paint);
        }
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, width - 1, height - 1, paint);

        // A default color of 0 counts as none, so the arrow then stays where it is.
        if (needsInitialColor && defaultColor != 0) {
            needsInitialColor = false;
            setPosition(positionOf(defaultColor));
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gradientBitmap != null) {
            canvas.drawBitmap(gradientBitmap, getPaddingLeft(), getPaddingTop(), null);
        }
        // Centers the arrow horizontally on the position, shifted by the left padding, and pins it
        // to the bottom padding edge.
        arrowDrawable.setBounds(getPaddingLeft() + position - arrowDrawable.getIntrinsicWidth() / 2,
                getHeight() - getPaddingBottom() - arrowDrawable.getIntrinsicHeight(),
                getPaddingLeft() + position + arrowDrawable.getIntrinsicWidth() / 2, getHeight()
                        - getPaddingBottom());
        arrowDrawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                handleTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouch(event);
                break;
        }
        // Returning true keeps the gesture coming to this view, so move and up events arrive after
        // down.
        return true;
    }

    private void handleTouch(MotionEvent event) {
        final int width = getWidth();
        int x = (int) event.getX();
        int pos = 0;

        // Clamps to the content width; for example, width 200 with padding 10 on each side maps x
        // 5 to 0, x 195 to 180 and x 100 to 90.
        if (x < getPaddingLeft()) {
            pos = 0;
        } else if (x > width - getPaddingRight()) {
            pos = width - getPaddingLeft() - getPaddingRight();
        } else {
            pos = x - getPaddingLeft();
        }
        setPosition(pos);
    }
}
