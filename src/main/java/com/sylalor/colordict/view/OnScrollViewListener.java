/*
 * Receives MyScrollView's new vertical scroll offset after each scroll change.
 */
package com.sylalor.colordict.view;

public interface OnScrollViewListener {
    void onScrollChanged(MyScrollView scrollView, int y);
}
