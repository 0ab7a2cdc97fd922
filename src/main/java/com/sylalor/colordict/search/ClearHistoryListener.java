/*
 * Dialog button handler that wipes all stored history through the target HistoryFragment's DictDao
 * and requeries that fragment's cursor so the list refreshes.
 */
package com.sylalor.colordict.search;

import android.content.DialogInterface;

final class ClearHistoryListener implements DialogInterface.OnClickListener {
  final ClearHistoryDialog dialog;
  
  ClearHistoryListener(ClearHistoryDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(DialogInterface dlg, int which) {
    // Does nothing when the dialog has no target or the target is not a HistoryFragment.
    if (this.dialog.getTargetFragment() instanceof HistoryFragment) {
      HistoryFragment f = (HistoryFragment)this.dialog.getTargetFragment();
      f.historyDb.clearHistory();
      f.cursor.requery();
    }
  }
}
