/*
 * Text watcher on the search field. It shows the clear button when the field has text, and when
 * speech input is available it swaps the speak and search buttons; after that it filters the
 * suggestion list again. When suppressText is set, one change skips the filtering and the flag is
 * cleared, so the flag covers a single change only.
 */
package com.sylalor.colordict.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CursorAdapter;

final class SearchTextWatcher implements TextWatcher {
  final SearchFragment fragment;

  
  SearchTextWatcher(SearchFragment fragment) {
    this.fragment = fragment;
  }

  
  @Override
  public final void afterTextChanged(Editable editable) {
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    if (s.length() > 0) {
      this.fragment.deleteButton.setVisibility(View.VISIBLE);
        
        if (this.fragment.speechAvailable) {
          this.fragment.speakButton.setVisibility(View.INVISIBLE);
          this.fragment.searchButton.setVisibility(View.VISIBLE);
        }
    } else {
      this.fragment.deleteButton.setVisibility(View.INVISIBLE);

      if (this.fragment.speechAvailable) {
        this.fragment.speakButton.setVisibility(View.VISIBLE);
        this.fragment.searchButton.setVisibility(View.INVISIBLE);
      }
    }
    // The buttons are updated before this check, so they stay correct even for suppressed changes.
    if (this.fragment.suppressText) {
      this.fragment.suppressText = false;
      return;
    } 
    // Filtering runs only once the fragment has resumed, and SuggestFilterListener receives the
    // result.
    if (this.fragment.resumed) {
      CursorAdapter adapter = (CursorAdapter) this.fragment.suggestionList.getAdapter();
      this.fragment.setState(1);
      // Jumps the suggestion list to the top before the new filter results arrive.
      this.fragment.suggestionList.setSelection(0);
      adapter.getFilter().filter(s,new SuggestFilterListener(this));
    }
  }

}
