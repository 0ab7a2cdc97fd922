package com.sylalor.colordict.data;

import android.graphics.drawable.Drawable;

public interface DrawableLoader {
    /**
     * Loads a Drawable for the given url.
     *
     * @param urlString The url representing the Drawable to load
     */
    Drawable loadDrawable(String urlString);
}
