/*
 * Opens the WikipediaSettings activity from the Wikipedia row's settings button in DictsAdapter,
 * using the adapter's Dicts activity as both the context and the launcher.
 */
package com.sylalor.colordict.activity;

import android.content.Intent;
import android.view.View;

final class WikipediaSettingsClickListener implements View.OnClickListener {
    final DictsAdapter adapter;
    WikipediaSettingsClickListener(DictsAdapter adapter) { this.adapter = adapter; }

	@Override
	public final void onClick(View v) {
	    Intent wikiIntent = new Intent(adapter.dicts, WikipediaSettings.class);
	    adapter.dicts.startActivity(wikiIntent);
	}
}
