/*
 * Long-click handler that returns true, so a long press on a meaning view counts as consumed and
 * goes no further.
 */
package com.sylalor.colordict.activity;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener {

    final SearchResultView owner;

    ConsumeLongClickListener(SearchResultView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View v) {
        // consume long click events
        return true;
    }

}
