/*
 * Refreshes the Main screen by updating the index state, reloading dictionaries and showing the
 * Wikipedia hint, then selects the first navigation item when an action bar exists.
 */
package com.sylalor.colordict.activity;

final class MainRefreshRunnable implements Runnable {
    final Main main;
    MainRefreshRunnable(Main main) { this.main = main; }

	@Override
	public final void run() {
		main.updateIndexState();
		main.appState.loadDictionaries();
		main.showWikipediaHint();
		if (main.getActionBar() != null)
			main.getActionBar().setSelectedNavigationItem(0);
	}
}
