/*
 * Dialog button listener with an empty click handler for the Dicts activity.
 */
package com.sylalor.colordict.activity;

import android.content.DialogInterface;

final class DictsNoopListener implements DialogInterface.OnClickListener {
    final Dicts dicts;
    DictsNoopListener(Dicts dicts) { this.dicts = dicts; }

	@Override
	public final void onClick(DialogInterface dialog, int which) { }
}
