/*
 * Adds a remote dictionary's result view to the meaning layout and switches it to its loading
 * display. LookupRunnable posts it before queuing the remote search that later fills this same
 * view.
 */
package com.sylalor.colordict.search;

import android.view.View;
import android.widget.LinearLayout;

import com.sylalor.colordict.activity.SearchResultView;

final class AddDictViewRunnable implements Runnable {
        private final ResultFragment fragment;
        private final SearchResultView helper;
        private final LinearLayout layout;

        AddDictViewRunnable(ResultFragment fragment, SearchResultView helper,
                LinearLayout layout) {
            this.fragment = fragment;
            this.helper = helper;
            this.layout = layout;
        }

        @Override
        public final void run() {
            final View v = helper.getResultLayout();
            layout.addView(v);
            helper.showLoading();
        }
    }
