/*
 * Delivers SelectEditText's word to its listener, reading selectedWord when it runs rather than
 * when posted, so the latest selection is sent.
 */
package com.sylalor.colordict.view;

final class WordChangedRunnable implements Runnable {
    
    final SelectEditText editText;
    
    WordChangedRunnable(SelectEditText editText) {
        this.editText = editText;
    }
    
    @Override
    public final void run() {
        // The listener is checked again because it may have been cleared after the post.
        if (editText.wordListener != null) {
            editText.wordListener.onWordChanged(editText.selectedWord);
        }
    }
}
