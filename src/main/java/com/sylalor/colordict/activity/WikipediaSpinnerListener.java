/*
 * Stores the language picked in one of the WikipediaSettings locale spinners. The position indexes
 * settings.languages, which must list languages in the spinner's order, and that code is saved as
 * the locale for row index. Clearing the selection changes nothing.
 */
package com.sylalor.colordict.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sylalor.colordict.language.Language;

final class WikipediaSpinnerListener implements AdapterView.OnItemSelectedListener {
    final WikipediaSettings settings;
    final int index;
    WikipediaSpinnerListener(WikipediaSettings settings, int index) { this.settings = settings; this.index = index; }

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		Language language = (Language) settings.languages.get(position);
		settings.prefs.setLocale(index, language.getCode());
	}

	@Override
	public final void onNothingSelected(AdapterView parent) { }
}
