/*
 * Reports each scroll change of a ScrollView to one OnScrollViewListener, passing only the new
 * vertical offset.
 */
package com.sylalor.colordict.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    /**
     * Holds one listener; setting another replaces it.
     */
    private OnScrollViewListener scrollListener;
    
    public MyScrollView(Context context) {
        super(context);
    }
    
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onScrollChanged(int nScrollX, int nScrollY, int nScrollOldX, int nScrollOldY) {
        super.onScrollChanged(nScrollX, nScrollY, nScrollOldX, nScrollOldY);
        // A listener must be set before the first scroll change reaches this call.
        scrollListener.onScrollChanged(this, nScrollY);
    }
    
    public void setOnScrollViewListener(OnScrollViewListener l) {
        scrollListener = l;
    }
}
