/*
 * Handles a tap on a text meaning. It refreshes the activity's meanings and highlights the tapped
 * view. If the view reports a non-empty word, it resets the action bar tab and searches for that
 * word.
 */
package com.sylalor.colordict.activity;

import android.view.View;

import com.sylalor.colordict.view.MeaningTextView;

final class MeaningClickListener implements View.OnClickListener {

    final SearchResultView owner;

    MeaningClickListener(SearchResultView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        MeaningTextView view = (MeaningTextView) v;
        owner.activity.refreshMeanings();
        view.highlight();

        String word = view.getWord();
        if (word != null && word.length() > 0) {
            owner.activity.resetActionBarTab();
            // Both branches pass the activity's wide-layout flag through as the second argument.
            if (owner.activity.isWideLayout) {
                owner.activity.searchAndShow(word, true);
            } else {
                owner.activity.searchAndShow(word, false);
            }
        }
    }

}
