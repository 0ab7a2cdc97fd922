/*
 * Moves a dictionary one place up in the store's order when its priority button is tapped, then
 * requeries the shared cursor so the list redraws in the new order.
 */
package com.sylalor.colordict.activity;

import android.view.View;

final class DictsPriorityClickListener implements View.OnClickListener {
    final Dicts dicts;
    long id;
    public DictsPriorityClickListener(Dicts dicts, long id) {
        this.dicts = dicts;
        this.id = id;
    }
    
    @Override
    public final void onClick(View v) {
        dicts.dictDataStore.moveDictUp(id);
        dicts.cursor.requery();
    }
}
