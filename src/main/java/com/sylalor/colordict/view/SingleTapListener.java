/*
 * Turns a confirmed single tap on a SelectEditText into a character offset and has the view select
 * the word there. onSingleTapConfirmed fires only once the detector rules out a double tap.
 */
package com.sylalor.colordict.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
    
    final SelectEditText editText; 
    
    SingleTapListener(SelectEditText editText) {
       this.editText = editText;
    }

    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent e) {
        SelectEditText t = editText;
        // Subtracting the total padding gives coordinates inside the text area.
        final int x = (int) e.getX() - t.getTotalPaddingLeft();
        final int y = (int) e.getY() - t.getTotalPaddingTop();
        
        // clamp the tap position to the text area
        int rx = ((x < 0)? 0:((x >= t.getWidth() - t.getTotalPaddingRight())? 
                (t.getWidth() - t.getTotalPaddingRight()-1): x) ); 
        int ry = ((y < 0)? 0:((y >= t.getHeight() - t.getTotalPaddingBottom())? 
                (t.getHeight() - t.getTotalPaddingBottom()-1): y) ); 
        
        // Scroll offsets are added because the layout uses content coordinates: a tap at ry 10
        // with scrollY 40 looks up the line at y 50.
        final int offset = t.getLayout().getOffsetForHorizontal(
                t.getLayout().getLineForVertical(ry + t.getScrollY()),
                rx + t.getScrollX());
        t.selectWordAt(t.getText(), offset);
        // Returning true marks the tap as handled by the detector.
        return true;
    }
}
