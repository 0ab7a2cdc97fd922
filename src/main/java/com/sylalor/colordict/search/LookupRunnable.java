/*
 * Runs one search across every enabled dictionary and tracks, through fields shared with
 * ResultFragment and SearchEntryRunnable, whether any of them found the word. Types 1 and 4 are
 * searched inline and their results go to showEntries. Types 3 and 5 get a placeholder view posted
 * now and a SearchEntryRunnable queued on the remote executor. lookupCount counts searches in
 * flight and loading marks the loop as running, so that either this class or a later
 * SearchEntryRunnable decides on the no-result view.
 */
package com.sylalor.colordict.search;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.activity.SearchResultView;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.WordEntry;
import com.sylalor.colordicts.R;

import java.util.ArrayList;

final class LookupRunnable implements Runnable {
    final ResultFragment fragment;
    final String word;

        LookupRunnable(ResultFragment fragment, String word) {
            this.fragment = fragment;
            this.word = word;
        }

        @Override
        public final void run() {
            if (fragment.isAdded()) {
                // State 3 marks the search as running until the first dictionary with entries
                // moves it to 1.
                fragment.state = 3;
                ArrayList<DictInfo> dictionaries
                = fragment.app.getDictionaries();
                // loading stays true for the whole loop, so a remote search that finishes early
                // cannot show the no-result view while later dictionaries are still being tried.
                fragment.loading = true;
                for (DictInfo dict: dictionaries) {
                    // Only dictionaries whose status is 1 are searched; the others leave
                    // lookupCount unchanged.
                    if (dict.status != 1) {
                        continue;
                    }
                    WordEntry[] entries;
                    // Raised once per searched dictionary before its type is checked; types 1 and
                    // 4 lower it again right here, while types 3 and 5 leave it for
                    // SearchEntryRunnable to lower.
                    fragment.lookupCount++;
                    if (dict.type == 1) {
                        entries = fragment.app.getStarDictLoader()
                        .lookup(dict.file, word);
                        
                        if (entries == null) {
                            // lookup failed
                           fragment.mainActivity.getHandler()
                            .post(new ErrorToastRunnable(this, dict));
                        } else {
                            if (entries.length > 0) {
                                // Only the first dictionary with entries adds lastWord to history,
                                // because the state leaves 3 at that point.
                                if (fragment.state == 3) {
                                    fragment.state = 1;
                                    fragment.wordStore.addHistory(fragment.lastWord);
                                }
                                fragment.showEntries(fragment.meaningLayout, dict, entries);
                            }
                        }
                        fragment.lookupCount--;
                    } else if (dict.type == 4) {
                        // wordnet dictionary
                        entries = fragment.app.getWordnetStore().lookup(word);
                        if (entries == null) {
                            // lookup failed
                            String errorMessage = String.format(
                                    fragment.getResources().getString(R.string.error_dict),
                                    "English Wordnet");
                            fragment.mainActivity.getHandler()
                            .post(new ToastRunnable(this, errorMessage));
                        } else {
                            if (entries.length > 0) {
                                if (fragment.state == 3) {
                                    fragment.state = 1;
                                    fragment.wordStore.addHistory(fragment.lastWord);
                                }
                                fragment.showEntries(fragment.meaningLayout, dict, entries);
                            }
                        }
                        fragment.lookupCount--;
                    } else if (dict.type == 3) {
                        final SearchResultView helper =
                            new SearchResultView(fragment.mainActivity,
                                    fragment);
                        // Posting the placeholder now gives it its place in the layout in loop
                        // order, even though the remote search fills it later.
                        fragment.mainActivity.getHandler().post(
                                new AddDictViewRunnable(fragment, helper,
                                        fragment.meaningLayout));
                        // A busy remote executor queues the search until a thread is free.
                        DictManager.executeRemote(
                                new SearchEntryRunnable(fragment, dict,
                                        word, fragment.meaningLayout,
                                        helper));

                    } else if (dict.type == 5) {
                        final SearchResultView helper =
                            new SearchResultView(fragment.mainActivity,
                                    fragment);
                        fragment.mainActivity.getHandler().post(
                                new AddDictViewRunnable(fragment, helper,
                                        fragment.meaningLayout));
                        DictManager.executeRemote(
                                new SearchEntryRunnable(fragment, dict,
                                        word, fragment.meaningLayout,
                                        helper));
                    }
                }
                fragment.loading = false;
                // Example: one local dictionary without entries and one remote dictionary whose
                // search has not finished leave the count at 1 here (1, 0, then 1), so the
                // decision waits for SearchEntryRunnable. With only local dictionaries the count
                // is back to 0, and a state still at 3 becomes 2.
                if (fragment.lookupCount == 0) {
                    if (fragment.state == 3) {
                        fragment.state = 2;
                        fragment.mainActivity.getHandler()
                        .post(new AddNoResultViewRunnable(fragment, fragment.meaningLayout));
                    }
                }
                // Posted after every search, whatever its outcome, to point the activity's ad
                // container back at this fragment's frame.
                fragment.mainActivity.getHandler().post(new ShowAdRunnable(this));
            }
        }
    }
