package com.sylalor.colordict;

/**
 * Callbacks from DictManager on index progress and completion.
 */
public interface IndexListener {
 	public abstract void onIndexProgress(int min, int max, int progress);
 	public abstract void onIndexFinished(); 	
}
