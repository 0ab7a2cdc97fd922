/*
 * Appends an already built result view to a layout. ResultFragment.showEntries builds and fills
 * the view itself and leaves only the insertion to this runnable, posted on the activity's
 * handler.
 */
package com.sylalor.colordict.search;

import android.view.View;
import android.widget.LinearLayout;

final class AddResultViewRunnable implements Runnable {
            final LinearLayout layout;
            final View view;
            final ResultFragment fragment;

        AddResultViewRunnable(ResultFragment fragment, LinearLayout layout, View v) {
            this.fragment = fragment;
            this.layout = layout;
            this.view = v;
        }

        @Override
        public final void run() {
            layout.addView(view);
        }
    }
