/*
 * Confirmation-button listener that passes the dictionary's name and id to Dicts.deleteDict when
 * the user agrees to delete it.
 */
package com.sylalor.colordict.activity;

import android.content.DialogInterface;

final class DictsDeleteConfirmListener implements DialogInterface.OnClickListener {
    final Dicts dicts;
    final String name;
    final long id;
    DictsDeleteConfirmListener(Dicts dicts, String name, long id) {
        this.dicts = dicts;
        this.name = name;
        this.id = id;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dicts.deleteDict(name, id);
	}
}
