/*
 * Hides a remote search's loading view when that search returned null or no entries, removing it
 * from the layout flow with GONE.
 */
package com.sylalor.colordict.search;

import android.view.View;

final class HideProgressRunnable implements Runnable {
        private final SearchEntryRunnable parent;

        HideProgressRunnable(SearchEntryRunnable parent) {
            this.parent = parent;
        }

        @Override
        public final void run() {
            parent.helper.getResultLayout().setVisibility(View.GONE);
        }
    }
