/*
 * Dialog button listener for the Dicts activity whose click does nothing, leaving any closing to
 * the dialog itself.
 */
package com.sylalor.colordict.activity;

import android.content.DialogInterface;

final class DictsCancelListener implements DialogInterface.OnClickListener {
    final Dicts dicts; DictsCancelListener(Dicts dicts) { this.dicts = dicts; }

	@Override
	public final void onClick(DialogInterface dialog, int which) { }
}
