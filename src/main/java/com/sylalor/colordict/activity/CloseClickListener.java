/*
 * Click handler that finishes the Main activity given at construction, whichever view was clicked.
 */
package com.sylalor.colordict.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
  final Main main;
  
  CloseClickListener(Main main) {
    this.main = main;
  }

  @Override
  public final void onClick(View view) {
    main.finish();
  }
  
}
