package com.sylalor.colordict.activity;

import android.widget.CompoundButton;

final class WikipediaCheckListener implements CompoundButton.OnCheckedChangeListener {
    final WikipediaSettings settings;
    WikipediaCheckListener(WikipediaSettings settings) { this.settings = settings; }

	/**
	 * Maps the toggled checkbox to one of the two rows, saves the preference and enables that
	 * row's locale spinner.
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int i = 0;
		for (; i < 2; i++)
			if (settings.checkBoxes[i] == buttonView)
				break;
		// a button that is not in the list falls back to the first row
		if (i >= 2)
			i = 0;
		settings.prefs.setEnabled(i, isChecked);
		settings.localeSpinners[i].setEnabled(isChecked);
	}
}
