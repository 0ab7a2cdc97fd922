/*
 * Cursor adapter that draws each history row as the word, its search count in parentheses and a
 * star checkbox. Each checkbox is tagged with the row's _id so that StarClickListener can update
 * that entry.
 */
package com.sylalor.colordict.search;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.sylalor.colordicts.R;

final class HistoryAdapter extends CursorAdapter {
  final HistoryFragment fragment;
  
  public HistoryAdapter(HistoryFragment fragment, Context context, Cursor cursor) {
    super(context,cursor);
    this.fragment = fragment;
  }
 
  @Override
  public final void bindView(View view, Context context, Cursor cursor) {
    TextView word = (TextView)view.findViewById(R.id.word);
    TextView times = (TextView)view.findViewById(R.id.times);
    CheckBox star = (CheckBox)view.findViewById(R.id.star);
    // Not focusable, so a checkbox inside the row does not take focus away from the list's own
    // item clicks.
    star.setFocusable(false);
    star.setOnClickListener(new StarClickListener(this));
    
    String w = cursor.getString(cursor.getColumnIndex("word"));
    int t = cursor.getInt(cursor.getColumnIndex("times"));
    int s = cursor.getInt(cursor.getColumnIndex("star"));
    long id = cursor.getLong(cursor.getColumnIndex("_id"));
    
    word.setText(w);
    // For example, a times value of 3 is shown as "(3)".
    times.setText("("+t+")");
    // Any star value other than 1 is shown as unchecked.
    star.setChecked( s == 1);
    // StarClickListener reads this Long tag back to find which history entry to update.
    star.setTag(Long.valueOf(id));
  }

  @Override
  public final View newView(Context context, Cursor cursor, ViewGroup parent) {
    return fragment.main.getLayoutInflater().inflate(R.layout.view_history, null);
  }
  
}
