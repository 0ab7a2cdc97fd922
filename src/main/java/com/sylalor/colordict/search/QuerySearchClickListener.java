/*
 * Click handler that passes the search field's text, trimmed of surrounding whitespace, to
 * SearchFragment.search.
 */
package com.sylalor.colordict.search;

import android.view.View;

final class QuerySearchClickListener implements View.OnClickListener {
  final SearchFragment fragment;
  
  QuerySearchClickListener(SearchFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View view) {
    String query = this.fragment.searchEdit.getText().toString();
    this.fragment.search(query.trim());
  }
  
}
