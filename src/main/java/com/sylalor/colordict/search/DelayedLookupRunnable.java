/*
 * Starts the lookup of the fragment's word after the splash delay. It clears the result area and
 * resets the pending-lookup count, then runs LookupRunnable on the thread pool.
 */
package com.sylalor.colordict.search;

import android.view.View;

import com.sylalor.colordict.DictManager;

final class DelayedLookupRunnable implements Runnable {
    private final ResultFragment fragment;

    DelayedLookupRunnable(ResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.word != null) {
            fragment.meaningLayout.removeAllViews();
            fragment.resultView.setVisibility(View.VISIBLE);
            fragment.progressView.setVisibility(View.INVISIBLE);
            fragment.lookupCount = 0;
            // lastWord is what SearchEntryRunnable compares against to drop results of older
            // searches.
            fragment.lastWord = fragment.word;
            DictManager.executeOnThreadPool(
                    new LookupRunnable(fragment, fragment.word));
        }
    }
}
