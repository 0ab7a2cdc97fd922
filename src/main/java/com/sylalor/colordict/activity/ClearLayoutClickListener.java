/*
 * Click handler that empties the LinearLayout it was built with by removing all of its child
 * views, whichever view was clicked.
 */
package com.sylalor.colordict.activity;

import android.view.View;
import android.widget.LinearLayout;

final class ClearLayoutClickListener implements View.OnClickListener {
  final Main main;
  final LinearLayout layout;
  
  ClearLayoutClickListener(Main main,LinearLayout layout) {
    this.main = main;
    this.layout = layout;
  }
 
  @Override
  public final void onClick(View view) {
    layout.removeAllViews();
  }
  
}
