/*
 * Filter callback that shows adFrame and hands it to main when the search fragment is in state 1
 * or 5 and the filter found at most two suggestions.
 */
package com.sylalor.colordict.search;

import android.view.View;
import android.widget.Filter;

final class SuggestFilterListener implements Filter.FilterListener {
  final SearchTextWatcher watcher;
  
  SuggestFilterListener(SearchTextWatcher watcher) {
    this.watcher = watcher;
  }

  @Override
  public final void onFilterComplete(int count) {
    // For example, 2 results in state 1 show the frame and 3 results do not; this callback never
    // hides the frame.
    if ( (this.watcher.fragment.state == 1
        || this.watcher.fragment.state == 5)  && count <= 2) {
      // Show the ad
      watcher.fragment.adFrame.setVisibility(View.VISIBLE);
      this.watcher.fragment.main.setAdContainer(watcher.fragment.adFrame);
    }
    
  }
  
}
