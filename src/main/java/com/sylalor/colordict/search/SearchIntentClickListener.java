/*
 * Click handler that starts Main with an ACTION_SEARCH intent whose extra "query" holds the
 * trimmed input text.
 */
package com.sylalor.colordict.search;

import android.content.Intent;
import android.view.View;

import com.sylalor.colordict.activity.Main;

final class SearchIntentClickListener implements View.OnClickListener {
  final SearchFragment fragment;
  
  SearchIntentClickListener(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    Intent intent = new Intent(Intent.ACTION_SEARCH);
    // An empty field sends an empty string, not null.
    intent.putExtra("query", this.fragment.searchEdit.getText().toString().trim());
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setClass(this.fragment.main, Main.class);
    this.fragment.startActivity(intent);
  }
  
}
