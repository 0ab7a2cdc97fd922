/*
 * Dialog button listener that starts Dicts.reindex when the user accepts the prompt.
 */
package com.sylalor.colordict.activity;

import android.content.DialogInterface;

final class DictsReindexListener implements DialogInterface.OnClickListener {
    final Dicts dicts; DictsReindexListener(Dicts dicts) { this.dicts = dicts; }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dicts.reindex();
	}
}
