/*
 * When the color dialog is dismissed, by any means, this saves whatever color Dicts.selectedColor
 * last held for this dictionary id.
 */
package com.sylalor.colordict.activity;

import android.content.DialogInterface;

final class DictsDismissListener implements DialogInterface.OnDismissListener {
    final Dicts dicts;
    final long id;
    DictsDismissListener(Dicts dicts, long id) {
        this.dicts = dicts;
        this.id = id;
    }

	@Override
	public final void onDismiss(DialogInterface dialog) {
		dicts.dictDataStore.setDictColor(id, dicts.selectedColor);
	}
}
