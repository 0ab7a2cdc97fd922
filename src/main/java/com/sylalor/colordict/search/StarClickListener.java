/*
 * Click handler for a history row's star checkbox that saves the checkbox's new state for the
 * entry named in its tag and then requeries the list.
 */
package com.sylalor.colordict.search;

import android.view.View;
import android.widget.CheckBox;

import com.sylalor.colordict.DictManager;

final class StarClickListener implements View.OnClickListener {
  final HistoryAdapter adapter;
 
  
  StarClickListener(HistoryAdapter adapter) {
    this.adapter = adapter;
  }

  
  @Override
  public final void onClick(View view) {
    CheckBox star = (CheckBox)view;
    DictManager.logDebug("B"+star+"/"+star.isChecked());
    // The tag is the Long _id set in HistoryAdapter.bindView; by the time onClick runs, isChecked
    // already shows the toggled state.
    long id = ((Long)star.getTag()).longValue();
    this.adapter.fragment.historyDb.setStarred(id, star.isChecked());
    this.adapter.fragment.cursor.requery();
  }
  
}
