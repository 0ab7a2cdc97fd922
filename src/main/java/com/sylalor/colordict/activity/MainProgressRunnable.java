/*
 * Posted to the main thread to show index-building progress: it sets Main's progress bar and a
 * label made of the building text and the counts, such as (3/10) for item 3 of 10.
 */
package com.sylalor.colordict.activity;

import com.sylalor.colordicts.R;

final class MainProgressRunnable implements Runnable {
    final Main main;
    final int progress, current, total;
    MainProgressRunnable(Main main, int progress, int current, int total) {
        this.main = main;
        this.progress = progress;
        this.current = current;
        this.total = total;
    }

	@Override
	public final void run() {
		main.indexProgress.setProgress(progress);
		main.indexText.setText(main.getText(R.string.index_building)
				+ " (" + current + "/" + total + ")");
	}
}
