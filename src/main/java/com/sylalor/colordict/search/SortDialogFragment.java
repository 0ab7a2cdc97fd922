/*
 * Dialog fragment that builds HistoryFragment's sort dialog, and SortDialogListener applies the
 * chosen entry to the target fragment.
 */
package com.sylalor.colordict.search;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public final class SortDialogFragment extends DialogFragment {
  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    return HistoryFragment.createSortDialog(getActivity(), new SortDialogListener(this));
  }
  
}
