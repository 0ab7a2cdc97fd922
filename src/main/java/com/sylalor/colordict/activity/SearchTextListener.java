/*
 * Reacts to a changed search word by normalizing it, then, on the main activity, resetting the
 * tab, running the search and showing the result; null or empty words are ignored.
 */
package com.sylalor.colordict.activity;

import com.sylalor.colordict.view.OnWordChangedListener;

final class SearchTextListener implements OnWordChangedListener {

    final Main main;

    SearchTextListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onWordChanged(String query) {
        if (query != null && !"".equals(query)) {
            query = main.normalizeQueryString(query);
            
            main.resetActionBarTab();
            main.searchAndShow(query, true);
            main.showResult(query);
        }
    }
    
}
