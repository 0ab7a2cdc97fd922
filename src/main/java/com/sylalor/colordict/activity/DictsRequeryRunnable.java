/*
 * Runs on the Dicts handler after a delete, refreshing the dictionary cursor and then dismissing
 * the progress dialog held by DictsDeleteThread.
 */
package com.sylalor.colordict.activity;

final class DictsRequeryRunnable implements Runnable {
    final DictsDeleteThread task;
    DictsRequeryRunnable(DictsDeleteThread task) { this.task = task; }

	@Override
	public final void run() {
		task.dicts.cursor.requery();
		task.dialog.dismiss();
	}
}
