/*
 * Confirmation dialog whose OK button hands this fragment to a ClearHistoryListener, which does
 * the clearing.
 */
package com.sylalor.colordict.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.sylalor.colordicts.R;

/**
 * Asks before clearing the history; starred words are kept.
 */
public final class ClearHistoryDialog extends DialogFragment {
  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    // The activity must be attached when the dialog is created; Cancel has no listener, so it only
    // closes the dialog.
    return new AlertDialog.Builder(getActivity())
        .setTitle(R.string.clear_history)
        .setMessage(R.string.clear_history_message)
        .setPositiveButton(android.R.string.ok, new ClearHistoryListener(this))
        .setNegativeButton(android.R.string.cancel, null)
        .create();
  }
  
}
