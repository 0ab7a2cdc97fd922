/*
 * Key handler that takes over a Back press while SearchFragment is in state 2 and switches it to
 * state 1 instead.
 */
package com.sylalor.colordict.search;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
  final SearchFragment fragment;
  
  BackKeyListener(SearchFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
      // Back is consumed only when the suggestion adapter has at least one row; otherwise false
      // lets the normal Back handling run.
      if (this.fragment.state == 2
          && this.fragment.suggestionList.getAdapter().getCount() > 0) {
        this.fragment.setState(1);
        return true;
      }
    }
    return false;
  }
  
}
