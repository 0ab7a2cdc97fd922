/*
 * Builds a fresh result view in its no-result display and appends it to the given layout. It is
 * posted when a lookup ends with the fragment's state still 3, meaning no dictionary matched.
 */
package com.sylalor.colordict.search;

import android.view.View;
import android.widget.LinearLayout;

import com.sylalor.colordict.activity.SearchResultView;

final class AddNoResultViewRunnable implements Runnable {
        private final ResultFragment fragment;
        private final LinearLayout layout;

        AddNoResultViewRunnable(ResultFragment fragment, final LinearLayout meaningLayout) {
            this.fragment = fragment;
            this.layout = meaningLayout;
        }

        @Override
        public final void run() {
            SearchResultView helper = new SearchResultView(fragment.mainActivity,
                    fragment);
            View v = helper.getResultLayout();
            helper.showNoResult();
            layout.addView(v);
        }
    }
