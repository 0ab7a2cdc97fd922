/*
 * Item click handler that reads the word at the clicked position of HistoryFragment's cursor,
 * searches it through Main and shows the result.
 */
package com.sylalor.colordict.search;

import android.view.View;
import android.widget.AdapterView;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
  final HistoryFragment fragment;
  
  HistoryItemClickListener(HistoryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
    // Moves the fragment's cursor to that row; list positions match cursor rows because the
    // adapter is bound to this cursor.
    this.fragment.cursor.moveToPosition(position);
    String word = this.fragment.cursor.getString(this.fragment.cursor.getColumnIndex("word"));
    this.fragment.main.searchAndShow(word, true);
    this.fragment.main.showResult(word);
  }
}
