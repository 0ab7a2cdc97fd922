/*
 * Dialog button listener with an empty click handler, so the button adds nothing to the dialog's
 * own behavior.
 */
package com.sylalor.colordict.activity;

import android.content.DialogInterface;

final class DictsDismissNoopListener implements DialogInterface.OnClickListener {
    final Dicts dicts;
    DictsDismissNoopListener(Dicts dicts) { this.dicts = dicts; }

	@Override
	public final void onClick(DialogInterface dialog, int which) { }
}
