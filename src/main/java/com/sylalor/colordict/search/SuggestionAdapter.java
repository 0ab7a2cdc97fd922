/*
 * Lists suggested words one per row, starting with no cursor. convertToString returns the word
 * column, so the adapter turns a chosen row into the word itself.
 */
package com.sylalor.colordict.search;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

final class SuggestionAdapter extends SimpleCursorAdapter {
        final SearchFragment fragment;

        SuggestionAdapter(SearchFragment fragment, Context context, String[] from, int[] to) {
            super(context, android.R.layout.simple_list_item_1, null, from, to);
            this.fragment = fragment;
        }

        @Override
        public final CharSequence convertToString(Cursor cursor) {
            return cursor.getString(cursor.getColumnIndex("word"));
        }
    }
