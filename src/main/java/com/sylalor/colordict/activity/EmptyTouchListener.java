/*
 * Touch handler that returns false for every event, so touches on a meaning container are never
 * consumed and the view's normal handling still runs.
 */
package com.sylalor.colordict.activity;

import android.view.MotionEvent;
import android.view.View;

final class EmptyTouchListener implements View.OnTouchListener {

    final SearchResultView owner;

    EmptyTouchListener(SearchResultView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
