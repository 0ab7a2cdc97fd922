/*
 * After a lookup, hands the result fragment's ad frame to the activity as its ad container, except
 * in the wide layout, where the container is left alone.
 */
package com.sylalor.colordict.search;

final class ShowAdRunnable implements Runnable {
        private final LookupRunnable parent;

        ShowAdRunnable(LookupRunnable parent) {
            this.parent = parent;
        }

        @Override
        public final void run() {
            if (!parent.fragment.mainActivity.isWideLayout()) {
                parent.fragment.mainActivity.setAdContainer(parent.fragment.adFrame);
            }
        }
    }
