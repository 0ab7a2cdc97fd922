/*
 * Dialog item handler that passes the index of the tapped entry straight to setSortMode, so the
 * order of the entries is the sort-mode code.
 */
package com.sylalor.colordict.search;

import android.content.DialogInterface;

final class SortDialogListener implements DialogInterface.OnClickListener {
  final SortDialogFragment dialog;

  
  SortDialogListener(SortDialogFragment dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(DialogInterface dlg, int which) {
    // Ignored when the dialog has no target or the target is not a HistoryFragment.
    if (this.dialog.getTargetFragment() instanceof HistoryFragment) {
      HistoryFragment f = (HistoryFragment)this.dialog.getTargetFragment();
      f.setSortMode(which);
    }
  }
}
