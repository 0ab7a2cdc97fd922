/*
 * Click handler for the per-meaning speak buttons that MeaningViewAttacher adds for type 2
 * entries. The owner's speak method decides whether speech is allowed.
 */
package com.sylalor.colordict.activity;

import android.view.View;

import com.sylalor.colordict.data.WordEntry;

import java.util.Locale;

/**
 * Speaks the tagged entry's speechText in the language named by speechLanguage.
 */
final class SpeakClickListener implements View.OnClickListener {

    final SearchResultView owner;

    SpeakClickListener(SearchResultView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        WordEntry record = (WordEntry) v.getTag();
        // The entry tagged on the button supplies both the language code and the text.
        Locale locale = new Locale(record.speechLanguage);
        owner.speak(locale, record.speechText);
    }

}
