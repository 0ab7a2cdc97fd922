/*
 * Receives DictManager index callbacks: progress from updateProgress, completion from
 * onIndexComplete.
 */
package com.sylalor.colordict;

public interface IndexListener {
 	public abstract void onIndexProgress(int total, int current, int percent);
 	public abstract void onIndexFinished(); 	
}
