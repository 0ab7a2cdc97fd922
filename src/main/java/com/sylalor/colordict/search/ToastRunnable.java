/*
 * Shows a long toast with a message built in advance by LookupRunnable, which posts it when the
 * Wordnet store returns null entries.
 */
package com.sylalor.colordict.search;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
        private final LookupRunnable parent;
        private final String message;

        ToastRunnable(LookupRunnable parent, String message) {
            this.parent = parent;
            this.message = message;
        }

        @Override
        public final void run() {
            Toast.makeText(parent.fragment.getActivity(),
                    message, Toast.LENGTH_LONG).show();
        }
    }
