/*
 * Runs one remote dictionary search on the remote executor: type 5 entries go to the Wikipedia
 * manager, and every other type goes to the add-on searcher. Results for a word other than the
 * fragment's latest are ignored. Otherwise it updates the shared count and state, then fills the
 * placeholder view that LookupRunnable added, or hides it when nothing came back.
 */
package com.sylalor.colordict.search;

import android.widget.LinearLayout;

import com.sylalor.colordict.activity.SearchResultView;
import com.sylalor.colordict.data.AddOnSearcher;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.WikipediaDictManager;
import com.sylalor.colordict.data.WordEntry;

final class SearchEntryRunnable implements Runnable {
        private final ResultFragment fragment;
        private final DictInfo entry;
        private final String word;
        private final LinearLayout layout;
        /**
         * Package-visible so HideProgressRunnable can reach the placeholder view.
         */
        final SearchResultView helper;

        SearchEntryRunnable(ResultFragment fragment,
                DictInfo entry, String word, LinearLayout meaningLayout, SearchResultView helper) {
            this.fragment = fragment;
            this.entry = entry;
            this.word = word;
            this.layout = meaningLayout;
            this.helper = helper;
        }

        @Override
        public final void run() {
            WordEntry[] entries;
            if (entry.type == 5) {
                WikipediaDictManager wikipedia = fragment.app.getWikipediaDictManager();
                entries = wikipedia.search(entry, word);
            } else {
                AddOnSearcher searcher = fragment.app.getAddOnSearcher();
                entries = searcher.search(entry, word);
            }
            // results of an outdated search are dropped
            if (fragment.lastWord.equals(word)) {
                // This undoes the increment from LookupRunnable; when it reaches zero with the
                // state still 3, no dictionary found the word, unless LookupRunnable is still
                // loading: then its own check after the loop decides.
                fragment.lookupCount--;
                // The first dictionary to report entries, local or remote, moves the state to 1
                // and records the history.
                if (entries != null && entries.length > 0) {
                    if (fragment.state == 3) {
                        fragment.state = 1;
                        fragment.wordStore.addHistory(fragment.lastWord);
                    }
                }
                if (fragment.lookupCount == 0 && !fragment.loading) {
                    if (fragment.state == 3) {
                        fragment.state = 2;
                        fragment.mainActivity.getHandler().post(new AddNoResultViewRunnable(fragment, layout));
                    }
                }
                if (entries != null && entries.length > 0) {
                    // Runs on the remote executor; unlike showEntries it adds no view, because the
                    // placeholder is already in the layout.
                    ResultFragment.fillEntries(helper, entry, entries);
                } else {
                    fragment.mainActivity.getHandler().post(new HideProgressRunnable(this));
                }
            }
        }
    }
