/*
 * Opens the list's context menu for the tapped dictionary row, so a plain tap brings up that row's
 * options.
 */
package com.sylalor.colordict.activity;

import android.view.View;
import android.widget.AdapterView;

final class DictsItemClickListener implements AdapterView.OnItemClickListener {
    final Dicts dicts;
    DictsItemClickListener(Dicts dicts) { this.dicts = dicts; }

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		dicts.listView.showContextMenuForChild(view);
	}
}
