/*
 * Removes a dictionary from the data store off the main thread. It then posts a
 * DictsRequeryRunnable to the Dicts handler, so the cursor refresh and the dismissal of this
 * progress dialog run on the handler's thread.
 */
package com.sylalor.colordict.activity;

import android.app.ProgressDialog;

final class DictsDeleteThread extends Thread {
    final Dicts dicts;
    final long id;
    final ProgressDialog dialog;
    DictsDeleteThread(Dicts dicts, long id, ProgressDialog dialog) {
        super();
        this.dicts = dicts;
        this.id = id;
        this.dialog = dialog;
    }

	@Override
	public final void run() {
		dicts.dictDataStore.removeDict(id);
		dicts.handler.post(new DictsRequeryRunnable(this));
	}
}
