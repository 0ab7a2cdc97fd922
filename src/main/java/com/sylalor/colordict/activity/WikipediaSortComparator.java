/*
 * Sorts Wikipedia language entries by the name Languages.getWikiDisplayName gives for each code
 * under the settings context, using plain String.compareTo, so the order follows character codes
 * rather than locale rules.
 */
package com.sylalor.colordict.activity;

import com.sylalor.colordict.language.Language;
import com.sylalor.colordict.language.Languages;

import java.util.Comparator;

final class WikipediaSortComparator implements Comparator {
    final WikipediaSettings settings;
    WikipediaSortComparator(WikipediaSettings settings) { this.settings = settings; }

	@Override
	public final int compare(Object lhs, Object rhs) {
		return Languages.getWikiDisplayName(settings, ((Language)lhs).getCode())
				.compareTo(Languages.getWikiDisplayName(settings, ((Language)rhs).getCode()));
	}
}
