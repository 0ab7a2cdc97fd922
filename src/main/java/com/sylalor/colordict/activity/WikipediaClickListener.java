/*
 * Click listener for the WikipediaSettings screen; its click handler is empty, so a click has no
 * effect.
 */
package com.sylalor.colordict.activity;

import android.view.View;

final class WikipediaClickListener implements View.OnClickListener {
    final WikipediaSettings settings;
    WikipediaClickListener(WikipediaSettings settings) { this.settings = settings; }

	@Override
	public final void onClick(View v) {
	}
}
