/*
 * Click handler that resets the search screen: it returns to state 1, empties the input, forces
 * the soft keyboard up on the field and clears Main's selection.
 */
package com.sylalor.colordict.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ClearSearchClickListener implements View.OnClickListener {
  final SearchFragment fragment;
  
  ClearSearchClickListener(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    this.fragment.setState(1);
    this.fragment.searchEdit.setText("");
    InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // SHOW_FORCED raises the keyboard even though the user did not ask for it.
    imm.showSoftInput(fragment.searchEdit, InputMethodManager.SHOW_FORCED);
    this.fragment.main.clearSelection();
  }
}
