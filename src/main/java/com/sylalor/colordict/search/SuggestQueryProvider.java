/*
 * Filter query provider that returns the dataStore's matching words for the trimmed filter text,
 * or null when the text is null.
 */
package com.sylalor.colordict.search;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

final class SuggestQueryProvider implements FilterQueryProvider {
  final SearchFragment fragment;
  
  SuggestQueryProvider(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final Cursor runQuery(CharSequence text) {
    if (text == null) {
      return null;
    }
    // Surrounding spaces are trimmed, so " cat " and "cat" run the same query.
    return this.fragment.dataStore.searchWords(text.toString().trim());
  }
  
}
