/*
 * Draws a ColorDrawable fill and then strokes a border of the given width along all four edges of
 * its bounds.
 */
package com.sylalor.colordict.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

public final class BorderedColorDrawable extends ColorDrawable {

    private final Paint borderPaint = new Paint();
    /**
     * Width in pixels, also used to pull each line inward by half of itself.
     */
    int borderWidth;
    
    public BorderedColorDrawable(int bgColor, int borderColor, int borderWidth) {
        super(bgColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        this.borderWidth = borderWidth;
    }

    @Override
    public final void draw(Canvas canvas) {        
      // The fill is drawn first so the border lies on top. A stroke is centred on its line, so
      // each line sits borderWidth/2 inside the edge: with width 4, the left line at left+2 covers
      // left to left+4, keeping the border within the bounds.
      super.draw(canvas);
      // Left line
      canvas.drawLine(getBounds().left + borderWidth/2, getBounds().top,
              getBounds().left + borderWidth/2, getBounds().bottom,
              borderPaint);
      
      // Top line
      canvas.drawLine(getBounds().left, getBounds().top + borderWidth/2,
              getBounds().right, getBounds().top + borderWidth/2,
              borderPaint);
      
      // Right line
      canvas.drawLine(getBounds().right - borderWidth/2, getBounds().top,
              getBounds().right - borderWidth/2, getBounds().bottom,
              borderPaint);
      
      // Bottom line
      canvas.drawLine(getBounds().left, getBounds().bottom - borderWidth/2,
              getBounds().right, getBounds().bottom - borderWidth/2,
              borderPaint);
 }
}
