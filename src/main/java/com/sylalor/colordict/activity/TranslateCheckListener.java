package com.sylalor.colordict.activity;

import android.widget.CompoundButton;

final class TranslateCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TranslateSettings settings;
    TranslateCheckListener(TranslateSettings settings) { this.settings = settings; }

	/**
	 * Maps the toggled checkbox to its row among the three, then updates the UI before saving the
	 * preference.
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int i = 0;
		for (; i < 3; i++)
			if (settings.checkBoxes[i] == buttonView)
				break;
		// a button that is not in the list falls back to the first row
		if (i >= 3)
			i = 0;
		settings.setRowEnabled(i, isChecked);
		settings.prefs.setEnabled(i, isChecked);
	}
}
