/*
 * Touch handler that hides the soft keyboard when a touch begins and returns false, so the view
 * still handles the touch as usual.
 */
package com.sylalor.colordict.search;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements View.OnTouchListener {
  final SearchFragment fragment;

  
  SearchTouchListener(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      this.fragment.hideKeyboard();
    }
    return false;
  }
  
}
