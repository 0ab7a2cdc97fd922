/*
 * Starts the activity described by DictManager.createDataListIntent for the fragment's activity
 * when the market button on the search screen is tapped.
 */
package com.sylalor.colordict.search;

import android.view.View;

final class MarketClickListener implements View.OnClickListener {
        final SearchFragment fragment;

        MarketClickListener(SearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            fragment.startActivity(fragment.app.createDataListIntent(fragment.getActivity()));
        }
    }
