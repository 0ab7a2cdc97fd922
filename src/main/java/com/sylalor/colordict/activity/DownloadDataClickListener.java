/*
 * Handles the help dialog's download-data button: asks the main activity's app state for an intent
 * to the data list, then starts it from the dialog fragment.
 */
package com.sylalor.colordict.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class DownloadDataClickListener implements DialogInterface.OnClickListener {

    final HelpDialogFragment fragment;
    final Main main;

    DownloadDataClickListener(HelpDialogFragment fragment, Main main) {
        this.fragment = fragment;
        this.main = main;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = main.appState.createDataListIntent(fragment.getActivity());
        fragment.startActivity(intent);
    }

}
