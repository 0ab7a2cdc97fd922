/*
 * Mirrors touches on a meaning view onto its container and, on a text meaning, finds the word
 * under the finger. On press it marks the container pressed, maps the touch point to a character
 * offset and calls findWordAt. It then starts the background's transition over the long-press
 * timeout. On release it resets that transition. It returns false, so the meaning view still
 * handles the event itself.
 */
package com.sylalor.colordict.activity;

import android.graphics.drawable.TransitionDrawable;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.sylalor.colordict.view.MeaningTextView;

final class MeaningTouchListener implements View.OnTouchListener {

    final SearchResultView owner;
    final LinearLayout meaningContainer;

    MeaningTouchListener(SearchResultView owner, LinearLayout meaningContainer) {
        this.owner = owner;
        this.meaningContainer = meaningContainer;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Every event is forwarded so the container reacts as though it were touched directly.
        meaningContainer.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            meaningContainer.setPressed(true);

            if (v instanceof MeaningTextView) {
                MeaningTextView meaningTextView = (MeaningTextView) v;
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The point moves into text coordinates: padding is removed, the point is clamped
                // to the text area, then shifted by scroll. For example, with padding 10 on each
                // side and width 200, x=205 becomes 195, which clamps to 189.
                x -= meaningTextView.getTotalPaddingLeft();
                y -= meaningTextView.getTotalPaddingTop();

                if (x < 0) {
                    x = 0;
                } else if (x >= (meaningTextView.getWidth() - meaningTextView.getTotalPaddingRight())) {
                    x = meaningTextView.getWidth() - meaningTextView.getTotalPaddingRight() - 1;
                }

                if (y < 0) {
                    y = 0;
                } else if (y >= (meaningTextView.getHeight() - meaningTextView.getTotalPaddingBottom()))
                    y = meaningTextView.getHeight() - meaningTextView.getTotalPaddingBottom() - 1;

                x += meaningTextView.getScrollX();
                y += meaningTextView.getScrollY();

                Layout layout = meaningTextView.getLayout();
                // The line is found from the vertical position first, then the character offset
                // within that line from the horizontal one.
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);

                meaningTextView.findWordAt(offset);
            }

            if (meaningContainer.getBackground().getCurrent() instanceof TransitionDrawable) {
                TransitionDrawable transitionDrawable = (TransitionDrawable) meaningContainer.getBackground()
                    .getCurrent();
                // The transition runs for the long-press timeout, tying the press highlight to
                // long-press timing.
                transitionDrawable.startTransition(ViewConfiguration.getLongPressTimeout());
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (meaningContainer.getBackground().getCurrent() instanceof TransitionDrawable) {
                TransitionDrawable transitionDrawable = (TransitionDrawable) meaningContainer.getBackground()
                    .getCurrent();
                // Releasing returns the fade to its start state.
                transitionDrawable.resetTransition();
            }
        }

        return false;
    }
}
