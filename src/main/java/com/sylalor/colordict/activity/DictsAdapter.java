/*
 * Binds rows of the dictionary cursor (id, name, status, color, file) to the view_dict layout
 * inside the Dicts activity. Each row gets its name, a color swatch, and a priority button wired
 * to DictsPriorityClickListener. Only the built-in Wikipedia entry also shows a settings button
 * that opens WikipediaSettings. A status of 1 enables the row and paints its stored color; any
 * other status greys the row out and shows a transparent swatch.
 */
package com.sylalor.colordict.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylalor.colordicts.R;

final class DictsAdapter extends CursorAdapter {
    final Dicts dicts;
    public DictsAdapter(Dicts dicts, Context context, Cursor c) { super(context, c); this.dicts = dicts; }

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        TextView name = (TextView)view.findViewById(R.id.name);
        ImageButton color = (ImageButton)view.findViewById(R.id.color);
        ImageButton priority = (ImageButton)view.findViewById(R.id.priority_up);
        View preference = view.findViewById(R.id.preference);

        // The buttons are made non-focusable so the list row itself keeps receiving item clicks;
        // focusable children inside a list row take those clicks away from it.
        color.setFocusable(false);
        priority.setFocusable(false);
        preference.setFocusable(false);

        // Columns are looked up by name on every bind, so the cursor must carry all of these
        // columns.
        int statusColumnId  = cursor.getColumnIndex("dict_status");
        int idColumnId      = cursor.getColumnIndex("_id");
        int nameColumnId    = cursor.getColumnIndex("dict_name");
        int colorColumnId   = cursor.getColumnIndex("dict_color");

        int dictStatus = cursor.getInt(statusColumnId);
        long dictId = cursor.getLong(idColumnId);
        name.setText(cursor.getString(nameColumnId));
        int colorValue = cursor.getInt(colorColumnId);
        priority.setOnClickListener(new DictsPriorityClickListener(dicts, dictId));

        // mutate gives this row its own drawable state, so coloring one swatch does not recolor
        // every other swatch loaded from the same resource.
        GradientDrawable gd = (GradientDrawable)dicts.getResources().getDrawable(R.drawable.colorselection).mutate();
        int fileColumnId = cursor.getColumnIndex("dict_file");
        String dictFile = cursor.getString(fileColumnId);

        View pref_container = view.findViewById(R.id.pref_container);
        // Visibility is set in both branches because row views are recycled; a row that once
        // showed the Wikipedia settings must hide them again when rebound to another dictionary.
        if (dictFile.equals("DEFAULT/WIKIPEDIA")) {
            pref_container.setVisibility(View.VISIBLE);
            preference.setOnClickListener(new WikipediaSettingsClickListener(this));
        }
        else
        	pref_container.setVisibility(View.GONE);

        if (dictStatus == 1) {
            view.setEnabled(true);
            name.setEnabled(true);
            priority.setEnabled(true);
            preference.setEnabled(true);
            gd.setColor(colorValue);
            color.setImageDrawable(gd);
            // The listener keeps the real stored color even for a disabled row, whose swatch shows
            // transparent instead; the last flag records which case applies.
            color.setOnClickListener(new DictsColorClickListener(dicts, dictId, colorValue, true));
        }
        else {
            view.setEnabled(false);
            name.setEnabled(false);
            priority.setEnabled(false);
            preference.setEnabled(false);
            gd.setColor(Color.TRANSPARENT);
            color.setImageDrawable(gd);
            color.setOnClickListener(new DictsColorClickListener(dicts, dictId, colorValue, false));
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row is inflated without attaching it to the parent; bindView fills it in afterwards.
        return dicts.getLayoutInflater().inflate(R.layout.view_dict, null);
    }

}
