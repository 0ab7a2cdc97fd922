/*
 * Receives the word SelectEditText selected, posted 100 ms after it changes.
 */
package com.sylalor.colordict.view;

public interface OnWordChangedListener {
    void onWordChanged(String word);
}
