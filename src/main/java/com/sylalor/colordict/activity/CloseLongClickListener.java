/*
 * Long-click handler that finishes the Main activity given at construction.
 */
package com.sylalor.colordict.activity;

import android.view.View;

final class CloseLongClickListener implements View.OnLongClickListener {
  final Main main;
  
  CloseLongClickListener(Main main) {
    this.main = main;
  }

  @Override
  public final boolean onLongClick(View view) {
    main.finish();
    // Returning true consumes the long press, so no ordinary click is delivered after it.
    return true;
  }
}
