/*
 * Item click handler that puts the clicked suggestion's word into the search field, moves the text
 * cursor to the end and searches for that word.
 */
package com.sylalor.colordict.search;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class SuggestItemClickListener implements AdapterView.OnItemClickListener {
  final SearchFragment fragment;

  
  SuggestItemClickListener(SearchFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
    // For a CursorAdapter the item is its cursor, already moved to the clicked row.
    Cursor cursor = (Cursor) adapterView.getAdapter().getItem(position);
    String word = cursor.getString(cursor.getColumnIndex("word"));
    // This setText also triggers SearchTextWatcher.onTextChanged.
    this.fragment.searchEdit.setText(word);
    
    this.fragment.searchEdit.setSelection(this.fragment.searchEdit.getText().length());
    this.fragment.search(word);
  }
  
}
