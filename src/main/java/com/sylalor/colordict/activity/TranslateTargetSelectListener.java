/*
 * Handles a choice in one translation row's target-language spinner. The position is looked up in
 * settings.toLanguages, which must hold the languages in spinner order, and that code is saved as
 * the target for row index. The row's label is then updated; clearing the selection leaves the
 * stored value unchanged.
 */
package com.sylalor.colordict.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sylalor.colordict.language.Language;

final class TranslateTargetSelectListener implements AdapterView.OnItemSelectedListener {
    final TranslateSettings settings;
    final int index;
    TranslateTargetSelectListener(TranslateSettings settings, int index) { this.settings = settings; this.index = index; }

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		Language language = (Language) settings.toLanguages.get(position);
		settings.prefs.setTo(index, language.getCode());
		settings.updateRowLabel(index);
	}

	@Override
	public final void onNothingSelected(AdapterView parent) { }
}
