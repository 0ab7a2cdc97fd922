/*
 * Key handler that runs a search with the trimmed input text when Enter is pressed.
 */
package com.sylalor.colordict.search;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {
  final SearchFragment fragment;
  
  EnterKeyListener(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event) {
    // Only the key-down of Enter is handled and consumed, so its key-up and every other key return
    // false and pass through.
    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
      String query = this.fragment.searchEdit.getText().toString();
      this.fragment.search(query.trim());
      
      return true;
    }
    return false;
  }
  
}
