/*
 * Scroll listener that slides HistoryFragment's adFrame out once the list scrolls more than 50 dp
 * down and slides it back in above that point. The visible flag makes sure each animation runs
 * only when the state changes.
 */
package com.sylalor.colordict.search;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.sylalor.colordict.DictFileUtils;
import com.sylalor.colordicts.R;

final class HistoryScrollListener implements AbsListView.OnScrollListener {
  /**
   * Distance in dp; it is converted to pixels on every scroll event.
   */
  private int threshold ;
  private boolean visible;
  private int lastOffset;
  final HistoryFragment fragment;

  
  HistoryScrollListener(HistoryFragment fragment) {
    this.fragment = fragment;
    this.threshold = 50;
    this.visible = true;
    this.lastOffset = 0;
  }
  
  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    View c = view.getChildAt(0);
    if ( c == null ) 
      return;
    // Estimated scroll offset in pixels, treating every row as the same height as the first
    // visible one: first position 3, height 40 and top -10 give 10 + 120 = 130.
    int scroll = -c.getTop() + view.getFirstVisiblePosition() * c.getHeight(); 
    
    int threshold = DictFileUtils.dpToPx(view.getContext(), this.threshold);
    
    // Hide the ad frame once scrolled past the threshold, show it again when back above it
    if (scroll > threshold && visible) {
      
      fragment.adFrame.setVisibility(View.GONE);
      Animation ani = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.down_exit);
      fragment.adFrame.startAnimation(ani);
      visible = false;

    } else if (scroll < threshold && !visible) 
    {
      // Hands adFrame back to main before showing it again, as HistoryFragment does whenever it
      // becomes visible. An offset exactly equal to the threshold changes nothing.
      fragment.main.setAdContainer(fragment.adFrame);
      fragment.adFrame.setVisibility(View.VISIBLE);
      Animation ani = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.up_enter);
      fragment.adFrame.startAnimation(ani);
      visible = true;
    }
    
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
  }

}
