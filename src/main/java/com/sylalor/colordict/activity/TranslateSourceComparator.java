/*
 * Orders source-language entries by the display name Languages.getDisplayName gives for each code
 * in the TranslateSettings context, not by code; String.compareTo compares character codes, so
 * uppercase sorts before lowercase.
 */
package com.sylalor.colordict.activity;

import com.sylalor.colordict.language.Language;
import com.sylalor.colordict.language.Languages;

import java.util.Comparator;

final class TranslateSourceComparator implements Comparator {
    final TranslateSettings settings;
    TranslateSourceComparator(TranslateSettings settings) { this.settings = settings; }

	@Override
	public final int compare(Object lhs, Object rhs) {
		return Languages.getDisplayName(settings, ((Language)lhs).getCode())
				.compareTo(Languages.getDisplayName(settings, ((Language)rhs).getCode()));
	}
}
