/*
 * Tapping the search field while a result is shown (state 2) switches the search fragment back to
 * its suggestion list (state 1).
 */
package com.sylalor.colordict.search;

import android.view.View;

final class EditClickListener implements View.OnClickListener {
        final SearchFragment fragment;

        EditClickListener(SearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            if (fragment.getState() == 2) {
                fragment.setState(1);
            }
        }
    }
