/*
 * Click handler for a dictionary row's color swatch that opens the list's context menu, the same
 * menu a plain row tap shows through DictsItemClickListener.
 */
package com.sylalor.colordict.activity;

import android.view.View;

final class DictsColorClickListener implements View.OnClickListener {
    final Dicts dicts;
    long id;
    int color;
    boolean enabled;

    public DictsColorClickListener(Dicts dicts, long id, int color, boolean enabled) {
        this.dicts = dicts;
        this.id = id;
        this.color = color;
        this.enabled = enabled;
    }
    
    @Override
    public final void onClick(View v) {
        // The button's parent view is passed as the child row whose context menu is shown.
        dicts.listView.showContextMenuForChild((View) v.getParent());
    }
}
