/*
 * Shows a long toast naming a dictionary whose lookup failed, built from the error_dict format
 * string. LookupRunnable posts it when a type 1 dictionary returns null entries.
 */
package com.sylalor.colordict.search;

import android.app.Activity;
import android.widget.Toast;

import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordicts.R;

final class ErrorToastRunnable implements Runnable {
        private final LookupRunnable parent;
        private final DictInfo entry;

        ErrorToastRunnable(LookupRunnable parent, DictInfo entry) {
            this.parent = parent;
            this.entry = entry;
        }

        @Override
        public final void run() {
            Activity activity = parent.fragment.getActivity();
            // No toast is shown once the fragment has been detached and has no activity.
            if (activity != null) {
                String errorMessage = String.format(
                        parent.fragment.getResources().getString(R.string.error_dict),
                        entry.name);
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }
